/*
 * Integration tests run IdService against a real database and a cache. They insert IdRule rows
 * whose expressions build IDs from a literal, date parts and a padded sequence number, then check
 * the generated strings and the per-period counters. They also check next/current on plain codes,
 * the database clock, and caching of rule lookups.
 */
package com.pelvotro.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvotro.entity.IdRule;
import com.pelvotro.mapper.IdRuleMapper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.ibatis.binding.BindingException;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

// Casts TIME to DATETIME with a zero date, as MySQL 5.6 does.
@SpringBootTest(properties = "spring.datasource.hikari.connection-init-sql=SET SESSION old_mode='ZERO_DATE_TIME_CAST'")
class IdServiceTest {

    /**
     * The base-36 millisecond suffix gives each run its own rule names and codes, so counters
     * start at 1.
     */
    private final String run = Long.toString(System.currentTimeMillis(), 36);

    @Autowired
    private IdService idService;

    @Autowired
    private IdRuleMapper idRuleMapper;

    /**
     * Inserts a rule named name plus the run suffix and returns that stored name, which callers
     * pass to execute.
     */
    private String rule(String name, String type, String express) {
        IdRule rule = new IdRule();
        rule.setIdName(name + run);
        rule.setIdType(type);
        rule.setIdExpress(express);
        idRuleMapper.insert(rule);
        return rule.getIdName();
    }

    @Test
    void executeCountsPerDayMonthOrName() {
        // BASIC_ISO_DATE formats as yyyyMMdd, the same digits YYYY+MM+DD produce.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String daily = rule("d", "日序号", "'PO'+YYYY+MM+DD+SN(4,'0')");
        assertEquals("PO" + today + "0001", idService.execute(daily));
        assertEquals("PO" + today + "0002", idService.execute(daily));
        // A daily rule counts under its name plus ":yyyyMMdd", a monthly rule under ":yyyyMM", and
        // a lifelong rule under the bare name.
        assertEquals(2, idService.current(daily + ":" + today));

        String monthly = rule("m", "月序号", "YY+MM+SN(3,'0')");
        // substring(2, 6) of yyyyMMdd yields YYMM, so the first monthly ID is YYMM followed by
        // "001".
        assertEquals(today.substring(2, 6) + "001", idService.execute(monthly));
        assertEquals(1, idService.current(monthly + ":" + today.substring(0, 6)));

        String never = rule("n", "终身序号", "'N'+SN(2,'x')");
        // SN(2,'x') left-pads the sequence to width 2 with 'x', so 1 becomes "x1".
        assertEquals("Nx1", idService.execute(never));
        assertEquals("Nx2", idService.execute(never));
        assertEquals(2, idService.current(never));
    }

    @Test
    void nextAndCurrent() {
        String code = "code" + run;
        // An unused code has no row yet, and current throws BindingException instead of returning
        // 0.
        assertThrows(BindingException.class, () -> idService.current(code));
        assertEquals(1, idService.next(code));
        assertEquals(2, idService.next(code));
        assertEquals(2, idService.current(code));
    }

    @Test
    void dbTimeIsEpochMillis() {
        // getDbTime returns epoch milliseconds, within 5 s of the local clock.
        assertTrue(Math.abs(idService.getDbTime() - System.currentTimeMillis()) < 5000);
    }

    @Test
    void selectExpressByIdIsCached() {
        String name = rule("c", "终身序号", "SN(1,'0')");
        assertEquals("SN(1,'0')", idService.selectExpressById(name).getIdExpress());
        IdRule changed = idRuleMapper.selectById(name);
        changed.setIdExpress("'X'");
        idRuleMapper.updateById(changed);
        // The database row now holds "'X'", but the cached expression is still returned.
        assertEquals("SN(1,'0')", idService.selectExpressById(name).getIdExpress());
        // An unknown rule name returns null.
        assertNull(idService.selectExpressById("none" + run));
    }
}
