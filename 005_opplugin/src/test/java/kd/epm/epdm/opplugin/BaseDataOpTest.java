/*
 * Runs epdm base-data operation plugins through the OpRun helpers on one preload of account orgs,
 * periods, period years, balance plans and schedules, member maps and mappings. Each run returns
 * the refusal messages as strings prefixed with the object's number. The assertions then check
 * which ids or field values remain. Every test reloads the same rows first.
 */
package kd.epm.epdm.opplugin;

import static kd.epm.epdm.opplugin.OpRun.get;
import static kd.epm.epdm.opplugin.OpRun.ids;
import static kd.epm.epdm.opplugin.OpRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.host.Host;
import kd.bos.orm.EntityStore;
import kd.epm.epdm.opplugin.accountorg.AccountOrgDeleteOp;
import kd.epm.epdm.opplugin.accountorg.AccountOrgDisableOp;
import kd.epm.epdm.opplugin.balance.BalancePlanDeleteOp;
import kd.epm.epdm.opplugin.di.membermap.MemberMapDeleteOp;
import kd.epm.epdm.opplugin.period.PeriodDeleteOp;
import kd.epm.epdm.opplugin.period.PeriodDisableOp;
import kd.epm.epdm.opplugin.period.PeriodSaveOp;

class BaseDataOpTest {
    @BeforeEach
    void load() {
        // Balance plan 11 references org 1 and period 51, while plan 12 references neither.
        // Schedules 31 and 32 and mappings 71 and 72 hang off plans 11 and 12 and off maps 21 and
        // 22.
        OpRun.load("""
                {"data": {"epdm_accountorg": [{"id": 1, "number": "O1", "enable": "1"}, {"id": 2, "number": "O2", "enable": "0"}],
                 "epdm_period": [{"id": 51, "number": "P1", "begindate": "2024-01-01", "enddate": "2024-01-31", "year": 2024, "enable": "1"},
                   {"id": 52, "number": "P2", "begindate": "2023-12-01", "enddate": "2023-12-31", "year": 2023, "enable": "0"}],
                 "epdm_periodyear": [{"id": 61, "number": "2024"}, {"id": 62, "number": "2023"}],
                 "epdm_balanceplan": [{"id": 11, "accountorg": {"id": 1}, "period": {"id": 51}}, {"id": 12}],
                 "epdm_balanceschedule": [{"id": 31, "balanceplan": {"id": 11}}, {"id": 32, "balanceplan": {"id": 12}}],
                 "epdm_membermap": [{"id": 21, "number": "M1", "enable": "1"}, {"id": 22, "number": "M2", "enable": "0"}],
                 "epdm_membermapping": [{"id": 71, "membermap": {"id": 21}}, {"id": 72, "membermap": {"id": 22}}]}}""");
    }

    /**
     * A set of numbers, so the checks ignore order and duplicates.
     */
    private static Set<String> years() {
        return EntityStore.table("epdm_periodyear").values().stream().map(y -> y.getString("number")).collect(Collectors.toSet());
    }

    @Test
    void accountOrgDelete() {
        // O1 is referenced by plan 11 and refused; O2 is deleted.
        assertEquals(List.of("O1：已被余额计算方案引用，不能删除。"), run("delete", new AccountOrgDeleteOp(), "epdm_accountorg", 1, 2));
        assertEquals(Set.of(1L), ids("epdm_accountorg"));
    }

    @Test
    void accountOrgDisable() {
        assertEquals(List.of("O2：已是禁用状态，不能再禁用。"), run("disable", new AccountOrgDisableOp(), "epdm_accountorg", 1, 2));
        // O2 was refused, and O1's enable flag went from "1" to "0".
        assertEquals("0", get("epdm_accountorg", 1).get("enable"));
    }

    @Test
    void balancePlanDelete() {
        assertEquals(List.of(), run("delete", new BalancePlanDeleteOp(), "epdm_balanceplan", 11));
        // Deleting plan 11 gives no messages and also removes its schedule 31; schedule 32 of plan
        // 12 stays.
        assertEquals(Set.of(32L), ids("epdm_balanceschedule"));
    }

    @Test
    void memberMapDelete() {
        // The enabled map M1 is refused; M2 is deleted together with its mapping 72.
        assertEquals(List.of("M1：成员映射已启用，请先禁用再删除。"), run("delete", new MemberMapDeleteOp(), "epdm_membermap", 21, 22));
        assertEquals(Set.of(21L), ids("epdm_membermap"));
        assertEquals(Set.of(71L), ids("epdm_membermapping"));
    }

    @Test
    void periodSave() {
        DynamicObject bad = Host.toObject("epdm_period", Map.of("number", "P4", "begindate", "2025-03-01", "enddate", "2025-02-01"));
        DynamicObject added = Host.toObject("epdm_period", Map.of("number", "P3", "begindate", "2025-01-01", "enddate", "2025-01-31"));
        // P4 begins after it ends and is refused, while P3 is saved.
        assertEquals(List.of("P4：开始日期不能晚于结束日期。"), run("save", new PeriodSaveOp(), bad, added));
        // The year is filled in from P3's 2025 dates and stored as a Long, 2025L.
        assertEquals(2025L, added.get("year"));
        // Saving P3 added period year 2025 next to the preloaded 2023 and 2024.
        assertEquals(Set.of("2023", "2024", "2025"), years());
    }

    @Test
    void periodDelete() {
        // Refuses the second entity passed in, which is P2 in the array below.
        AbstractValidator refusesP2 = new AbstractValidator() {
            @Override
            public void validate() {
                addErrorMessage(dataEntities[1], "P2");
            }
        };
        Host.operate("delete", List.of(new PeriodDeleteOp()), List.of(refusesP2), new DynamicObject[]{get("epdm_period", 51), get("epdm_period", 52)});
        // With the extra validator in place no period is removed.
        assertEquals(Set.of(51L, 52L), ids("epdm_period"));
        assertEquals(List.of("P1：已被余额计算方案引用，不能删除。"), run("delete", new PeriodDeleteOp(), "epdm_period", 51, 52));
        // The plain run refuses P1 because plan 11 references it, and deletes P2.
        assertEquals(Set.of(51L), ids("epdm_period"));
        // Deleting P2 also removed period year 2023.
        assertEquals(Set.of("2024"), years());
    }

    @Test
    void periodDisable() {
        assertEquals(List.of("P2：已是禁用状态，不能再禁用。"), run("disable", new PeriodDisableOp(), "epdm_period", 51, 52));
        // P2 was refused, and P1's enable flag went from "1" to "0".
        assertEquals("0", get("epdm_period", 51).get("enable"));
    }
}
