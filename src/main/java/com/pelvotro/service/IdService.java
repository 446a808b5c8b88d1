/*
 * Builds formatted ids from stored rules. execute loads a rule and fills an Aviator environment
 * with the current date parts. It then derives a counter code scoped per day, per month or for all
 * time, and evaluates the rule's expression. Expressions call the SN function registered in the
 * static block. SN reads the service and the counter code back from the environment and takes the
 * next value from stored procedure id_incr.
 */
package com.pelvotro.service;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.runtime.function.AbstractFunction;
import com.googlecode.aviator.runtime.function.FunctionUtils;
import com.googlecode.aviator.runtime.type.AviatorObject;
import com.googlecode.aviator.runtime.type.AviatorString;
import com.pelvotro.entity.IdRule;
import com.pelvotro.mapper.IdRuleMapper;
import com.yvan.galaxis.Conv;

import java.sql.Types;
import java.util.Map;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.apache.commons.dbutils.OutParameter;
import org.apache.commons.dbutils.QueryRunner;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class IdService {

    private static final String SEQ_NEVER = "终身序号";

    /**
     * Compared with IdRule.idType in execute to give each day its own counter code.
     */
    private static final String SEQ_DAILY = "日序号";

    private static final String SEQ_MONTHLY = "月序号";

    @Autowired
    private DataSource dataSource;

    @Autowired
    private IdRuleMapper idRuleMapper;

    /**
     * 初始化
     */
    static {
        // Runs once when the class loads and registers SN with the global AviatorEvaluator, so any
        // expression evaluated there can call it.
        AviatorEvaluator.addFunction(new SN());
    }

    /**
     * 下一个
     *
     * @param idCode
     */
    @SneakyThrows
    public long next(String idCode) {
        QueryRunner run = new QueryRunner(dataSource);
        OutParameter<Long> op = new OutParameter<Long>(Types.BIGINT, Long.class);
        // Stored procedure id_incr gets idCode and returns the advanced value through the BIGINT
        // out parameter.
        run.execute("{ call id_incr(?,?) }", idCode, op);
        return op.getValue();
    }

    /**
     * 当前序号
     *
     * @param idName
     */
    public long current(String idName) {
        // Reads id_value with the code exactly as given, and no date suffix is added here.
        return idRuleMapper.selectIdCurrentValue(idName);
    }

    /**
     * 数据库时间
     */
    public long getDbTime() {
        return idRuleMapper.getDbTime();
    }

    /**
     * 查询表达式
     *
     * @param idName
     */
    @Cacheable(cacheNames = "id_rule", key = "#idName")
    public IdRule selectExpressById(String idName) {
        // The result is cached per idName in cache id_rule, so rule edits take effect only after
        // that entry goes.
        return idRuleMapper.selectExpress(idName);
    }

    /**
     * 创建环境
     */
    public Map<String, Object> createEnv() {
        // Every field comes from one DateTime snapshot, so the parts cannot mix two instants
        // across a minute or midnight boundary.
        DateTime now = DateTime.now();

        Map<String, Object> env = Maps.newHashMap();
        // Keeps the year string from its third character on, which is the last two digits of a
        // four-digit year.
        env.put("YY", Conv.NS(now.getYear()).substring(2));
        env.put("YYYY", Conv.NS(now.getYear()));
        // Each part is left-padded to two digits, so month 7 becomes "07" and the codes keep a
        // fixed width.
        env.put("MM", Strings.padStart(Conv.NS(now.getMonthOfYear()), 2, '0'));
        env.put("DD", Strings.padStart(Conv.NS(now.getDayOfMonth()), 2, '0'));
        env.put("hh", Strings.padStart(Conv.NS(now.getHourOfDay()), 2, '0'));
        env.put("mm", Strings.padStart(Conv.NS(now.getMinuteOfHour()), 2, '0'));
        env.put("ss", Strings.padStart(Conv.NS(now.getSecondOfMinute()), 2, '0'));

        return env;
    }

    /**
     * 执行
     *
     * @param idName
     */
    public String execute(String idName) {
        // If no rule has this idName the lookup returns null, and the getIdType call below then
        // throws NullPointerException.
        IdRule idRule = selectExpressById(idName);
        Map<String, Object> env = createEnv();
        String idCode;
        // A daily rule named "order" gets "order:" plus YYYYMMDD, so a fresh counter starts each
        // day. Monthly rules append YYYYMM, and any other type shares one counter under the bare
        // name.
        if (SEQ_DAILY.equals(idRule.getIdType())) {
            idCode = idName + ":" + env.get("YYYY") + env.get("MM") + env.get("DD");
        } else if (SEQ_MONTHLY.equals(idRule.getIdType())) {
            idCode = idName + ":" + env.get("YYYY") + env.get("MM");
        } else {
            idCode = idName;
        }
        // SN reads both entries back from env, so they must be in place before evaluation.
        env.put("idCode", idCode);
        env.put("IdService", this);

        // The true argument makes Aviator cache the compiled expression by its text, so each
        // distinct rule expression compiles once.
        Object ret = AviatorEvaluator.execute(idRule.getIdExpress(), env, true);
        return Conv.NS(ret);
    }

    /**
     * 序号自定义函数
     */
    static class SN extends AbstractFunction {

        /**
         * SN(width, pad) advances the counter for env's idCode on each call, so two SN calls in
         * one expression draw two values.
         */
        public AviatorObject call(Map<String, Object> env, AviatorObject arg1, AviatorObject arg2) {
            // The function instance is static and shared, so the service comes from env, not from
            // a field.
            IdService idService = (IdService) env.get("IdService");
            String idCode = (String) env.get("idCode");
            Number width = FunctionUtils.getNumberValue(arg1, env);
            // Only the first character of the pad argument is used, and an empty string throws
            // StringIndexOutOfBoundsException.
            char padChar = FunctionUtils.getStringValue(arg2, env).charAt(0);
            long value = idService.next(idCode);
            // Pads to width without cutting: SN(5,'0') with 42 gives "00042", while longer
            // values pass through unchanged.
            return new AviatorString(Strings.padStart(Conv.NS(value), width.intValue(), padChar));
        }

        public String getName() {
            return "SN";
        }
    }
}
