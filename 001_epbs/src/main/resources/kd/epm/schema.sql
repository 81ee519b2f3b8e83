-- 规则执行日志（RuleExecuteLogAutoCleanTaskConfigService按行数判断是否启用自动清理）
create table if not exists t_emr_rulelog (
    fid bigint primary key,
    fruleid bigint,
    fstatus varchar(10),
    fmessage varchar(2000),
    fcreatetime timestamp
);
