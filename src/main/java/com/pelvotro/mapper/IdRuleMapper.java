/*
 * MyBatis-Plus mapper over id_rule that also reads counter values from table id_value and the
 * database clock in milliseconds since 1970. IdService uses it for current values, rule lookups
 * and database time.
 */
package com.pelvotro.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.pelvotro.entity.IdRule;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * getDbTime runs one of three SQL texts, picked by the configured databaseId (mysql, oracle or
 * sqlserver). Any other databaseId leaves the script with no statement. The Oracle text subtracts
 * 1970-1-1 at hour 8 from SYSDATE, so it gives epoch milliseconds only when the session clock runs
 * eight hours ahead of UTC. The SQL Server text builds the value from whole UTC minutes, plus the
 * seconds and milliseconds parts.
 */
@Mapper
@Repository
public interface IdRuleMapper extends BaseMapper<IdRule> {
    /**
     * 查询id值
     */
    @Select("select current_value from id_value where id_code=#{id_code}")
    long selectIdCurrentValue(@Param("id_code") String idCode);

    /**
     * 查询表达式
     */
    @Select("select id_name,id_type,seq_type,id_express from id_rule where id_name=#{id_name}")
    IdRule selectExpress(@Param("id_name") String idName);

    /**
     * 获取数据库时间,精确到毫秒.
     * 1970-1-1 到当前的毫秒数
     *
     * <pre>
     * ORACLE:
     * SELECT (SYSDATE - TO_DATE('1970-1-1 8', 'YYYY-MM-DD HH24')) * 86400000 + TO_NUMBER(TO_CHAR(SYSTIMESTAMP(3), 'FF')) AS MILLIONS FROM DUAL
     * MYSQL:
     * SELECT ROUND(UNIX_TIMESTAMP(NOW(4)) * 1000)
     * SQLServer:
     * SELECT CONVERT(BIGINT,DATEDIFF( MI, '1970-01-01 00:00:00.000', GETUTCDATE())) * 60000 + DATEPART( S,GETUTCDATE()) * 1000 + DATEPART( MS, GETUTCDATE())
     * </pre>
     */
    @Select(value = "<script>" +
            "<if test = \"_databaseId == 'mysql' \">SELECT ROUND(UNIX_TIMESTAMP(NOW(4)) * 1000) as r</if>" +
            "<if test = \"_databaseId == 'oracle' \">SELECT (SYSDATE - TO_DATE('1970-1-1 8', 'YYYY-MM-DD HH24')) * 86400000 + TO_NUMBER(TO_CHAR(SYSTIMESTAMP(3), 'FF')) AS MILLIONS FROM DUAL</if>" +
            "<if test = \"_databaseId == 'sqlserver' \">SELECT CONVERT(BIGINT,DATEDIFF( MI, '1970-01-01 00:00:00.000', GETUTCDATE())) * 60000 + DATEPART( S,GETUTCDATE()) * 1000 + DATEPART( MS, GETUTCDATE()) AS r</if>" +
            "</script>")
    long getDbTime();
}
