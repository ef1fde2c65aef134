-- The platform's schema on PostgreSQL, in its plainest working form: the tables, views, sequences
-- and functions that the code queries or calls. The tests apply it (LocalSession); before a start
-- apply it with psql -f. It applies any number of times without error (if not exists / or replace).

create schema if not exists rtl;
create schema if not exists nav;
create schema if not exists aud;
create schema if not exists uadm;

-- Tables of the hbm mappings (*/src/main/resources/**/*.hbm.xml), one per mapped table; each
-- holds the columns of every mapping of that table.
create table if not exists "Z#JOB_MACHINE" (id numeric, sn numeric, su numeric, c_host varchar(4000), c_start_time timestamp, c_last_time timestamp);
create table if not exists frm_locks (obj_id varchar(4000), class_id varchar(4000), user_id numeric, user_sid numeric, obj_scn numeric, time timestamp, info varchar(4000), einfo varchar(4000));
create table if not exists long_data (id numeric, object_id varchar(4000), class_id varchar(4000), data bytea);
create table if not exists settings (owner varchar(4000), name varchar(4000), value varchar(4000), description varchar(4000));
create table if not exists calendar_value (calendar_name varchar(4000), value timestamp, type varchar(4000));
create table if not exists calendars (id numeric, name varchar(4000), description varchar(4000), rule varchar(4000), status varchar(4000));
create table if not exists col2obj (id numeric, object_id varchar(4000), class_id varchar(4000));
create table if not exists collections (id numeric, class_id varchar(4000));
create table if not exists vw_crit_helpsystem (id varchar(4000));
create table if not exists objects (id numeric, class_id varchar(4000));
create table if not exists license_data (id varchar(4000), data bytea);
create table if not exists messages (topic varchar(4000), code varchar(4000), text varchar(4000));
create table if not exists orsa_jobs (job numeric, pos numeric, username varchar(4000), out_name varchar(4000), report_drv varchar(4000), properties varchar(4000), engine varchar(4000), date_post timestamp, date_schedule timestamp, date_run timestamp, date_executed timestamp, state_code numeric, state_msg varchar(4000), class_id varchar(4000), method_id varchar(4000), report_name varchar(4000), trace_opt varchar(4000), priority numeric);
create table if not exists orsa_jobs_par (job numeric, pos numeric, piece numeric, value varchar(4000));
create table if not exists report_param_relations (method_id varchar(4000), report_parameter varchar(4000), method_parameter varchar(4000));
create table if not exists profiles (profile varchar(4000), resource_name varchar(4000), value varchar(4000));
create table if not exists rtl_entries (id varchar(4000), method_id varchar(4000), name varchar(4000), type varchar(4000), params numeric);
create table if not exists rtl_parameters (rtl_id varchar(4000), pos numeric, name varchar(4000), class_id varchar(4000), dir varchar(4000), flag varchar(4000));
create table if not exists object_state_history (id numeric, obj_id varchar(4000), class_id varchar(4000), time timestamp, user_id varchar(4000), state_id varchar(4000));
create table if not exists obj_static (id varchar(4000), class_id varchar(4000));
create table if not exists storage_parameters (param_group varchar(4000), param_name varchar(4000), param_value varchar(4000));
create table if not exists classes (id varchar(4000), name varchar(4000), short_name varchar(4000), parent_id varchar(4000), entity_id varchar(4000), base_class_id varchar(4000), target_class_id varchar(4000), has_instances varchar(4000), autonomous varchar(4000), kernel varchar(4000), is_collection varchar(4000), init_state_id varchar(4000), criteria_id varchar(4000), validator_id varchar(4000), interface varchar(4000), key_attr varchar(4000), data_size numeric, data_precision numeric, data_precision_min numeric, min_value varchar(4000), max_value varchar(4000), default_value varchar(4000), input_mask varchar(4000), pad_style varchar(4000), pad_char varchar(4000), pad_length numeric, properties varchar(4000), param_group varchar(4000));
create table if not exists class_attributes (class_id varchar(4000), attr_id varchar(4000), self_class_id varchar(4000), name varchar(4000), required varchar(4000), position numeric);
create table if not exists class_relations (parent_id varchar(4000), child_id varchar(4000), distance numeric);
create table if not exists class_tab_columns (class_id varchar(4000), qual varchar(4000), column_name varchar(4000), self_class_id varchar(4000), base_class_id varchar(4000), target_class_id varchar(4000), editable varchar(4000), logging varchar(4000), deleted varchar(4000));
create table if not exists class_tables (class_id varchar(4000), table_name varchar(4000), param_group varchar(4000), log_table varchar(4000));
create table if not exists edoc_types (class_id varchar(4000));
create table if not exists entities (id varchar(4000), menu_caption varchar(4000), position numeric);
create table if not exists favorites (id varchar(4000), username varchar(4000), name varchar(4000), class_id varchar(4000), criterion_id varchar(4000), collection_id varchar(4000), method_id varchar(4000), parent_id varchar(4000), position numeric, properties varchar(4000));
create table if not exists fvr_filters (fvr_id varchar(4000), ind numeric, alias varchar(4000), value_min varchar(4000), value_max varchar(4000), cond_min varchar(4000), cond_max varchar(4000), syst_name varchar(4000), properties varchar(4000));
create table if not exists forms (id varchar(4000), class_id varchar(4000), short_name varchar(4000), format_version varchar(4000), form_type varchar(4000), controls varchar(4000), main_panel_parameters varchar(4000));
create table if not exists form_controls (id varchar(4000), collection_id varchar(4000), position numeric, type_id varchar(4000), parent_id varchar(4000), parameters varchar(4000));
create table if not exists form_control_parameters (id varchar(4000), collection_id varchar(4000), short_name varchar(4000), value varchar(4000));
create table if not exists form_control_types (id varchar(4000), short_name varchar(4000));
create table if not exists guide_groups (id varchar(4000), description varchar(4000));
create table if not exists host_sources (id varchar(4000), type varchar(4000), module varchar(4000), modified timestamp);
create table if not exists lraw (id varchar(4000), data bytea);
create table if not exists methods (id varchar(4000), name varchar(4000), short_name varchar(4000), class_id varchar(4000), flags varchar(4000), package_name varchar(4000), properties varchar(4000), result_class_id varchar(4000), src_id varchar(4000), ext_id varchar(4000), form_id varchar(4000), user_driven varchar(4000), accessibility numeric, report_type varchar(4000), report varchar(4000), script_id varchar(4000), def_destructor varchar(4000), body_where varchar(4000), modified timestamp);
create table if not exists controls (id varchar(4000), meth_id varchar(4000), qualifier varchar(4000), control varchar(4000), caption varchar(4000), parent varchar(4000), top numeric, "left" numeric, width numeric, height numeric, tab_index numeric, position numeric, validate_name varchar(4000), class_id varchar(4000), depend varchar(4000), crit_class_id varchar(4000), crit_id varchar(4000), crit_alias varchar(4000), tips varchar(4000), properties varchar(4000));
create table if not exists method_groups (id varchar(4000), name varchar(4000), username varchar(4000), class_id varchar(4000), parent_id varchar(4000), position numeric);
create table if not exists method_group_members (group_id varchar(4000), method_id varchar(4000), position numeric);
create table if not exists method_parameters (method_id varchar(4000), short_name varchar(4000), name varchar(4000), position numeric, class_id varchar(4000), flag varchar(4000), direction varchar(4000), bindings varchar(4000), defval varchar(4000), crit_id varchar(4000), crit_class_id varchar(4000), crit_formula varchar(4000));
create table if not exists method_variables (method_id varchar(4000), short_name varchar(4000), name varchar(4000), position numeric, class_id varchar(4000), flag varchar(4000), bindings varchar(4000), defval varchar(4000), crit_id varchar(4000), crit_class_id varchar(4000), crit_formula varchar(4000));
create table if not exists print_drivers (id varchar(4000), name varchar(4000), proxy varchar(4000));
create table if not exists print_macros (id varchar(4000), name varchar(4000));
create table if not exists print_macro_values (macro_id varchar(4000), driver_id varchar(4000), value varchar(4000));
create table if not exists sources (method_id varchar(4000), type varchar(4000), line numeric, text varchar(4000));
create table if not exists states (class_id varchar(4000), id varchar(4000), name varchar(4000), case_filter varchar(4000));
create table if not exists topics (class varchar(4000), owner varchar(4000), topic varchar(4000), id varchar(4000));
create table if not exists transitions (id varchar(4000), class_id varchar(4000), short_name varchar(4000), name varchar(4000), trans_method_sn varchar(4000), user_driven varchar(4000), initial_state_id varchar(4000), final_state_id varchar(4000));
create table if not exists criteria (id varchar(4000), short_name varchar(4000), name varchar(4000), class_id varchar(4000), def numeric, propagate numeric, cell_style varchar(4000), properties varchar(4000), hierarchy_attr varchar(4000), ext_id varchar(4000), src_id varchar(4000), object_rights varchar(4000), order_by varchar(4000), hints varchar(4000), not_rights varchar(4000), access_group varchar(4000), flags varchar(4000));
create table if not exists criteria_columns (criteria_id varchar(4000), alias varchar(4000), position numeric, name varchar(4000), width varchar(4000), align varchar(4000), qual varchar(4000), base_class_id varchar(4000), unvisible varchar(4000), sizeable varchar(4000), fetch_style varchar(4000), order_by_pos varchar(4000), order_by_type varchar(4000), tool_tip varchar(4000), filter_required varchar(4000), hint varchar(4000), data_source varchar(4000), data_precision numeric, reference_id varchar(4000), ref_type varchar(4000), ref_condition varchar(4000), ref_crit_id varchar(4000), ref_class_id varchar(4000), target_class_id varchar(4000));
create table if not exists criteria_methods (criteria_id varchar(4000), method_id varchar(4000));
create table if not exists criteria_prints (criteria_id varchar(4000), name varchar(4000), header varchar(4000), font_name varchar(4000), format varchar(4000), outfile varchar(4000), keys varchar(4000), delimiter varchar(4000), quote varchar(4000), page varchar(4000));
create table if not exists criteria_print_columns (criteria_id varchar(4000), print_name varchar(4000), alias varchar(4000), position numeric, width numeric, oper varchar(4000), quote varchar(4000), align varchar(4000));
create table if not exists class_rights (subj_id varchar(4000), obj_id varchar(4000), not_in_menu varchar(4000));
create table if not exists security_domains (id varchar(4000), app_id varchar(4000));
create table if not exists subj_equal (subj_id varchar(4000), equal_id varchar(4000), owner_id varchar(4000));
create table if not exists users (username varchar(4000), name varchar(4000), type varchar(4000), properties varchar(4000), date_lock timestamp, date_unlock timestamp, lock_status varchar(4000), created timestamp, user_created varchar(4000), os_domain varchar(4000), os_user varchar(4000), description varchar(4000), user_locked varchar(4000));
create table if not exists criteria_rights (subj_id varchar(4000), obj_id varchar(4000), class_id varchar(4000));
create table if not exists sla_kpi (id numeric, sn numeric, su numeric, name varchar(4000), description varchar(4000), plan_time numeric, obj_name varchar(4000), obj_parent_name varchar(4000), obj_type varchar(4000), user_id varchar(4000), enabled boolean);
create table if not exists sla_kpi_action (id numeric, sn numeric, su numeric, info text, full_time numeric, server_time numeric, application_time numeric, user_time numeric, start_time timestamp, finish_time timestamp, obj_name varchar(4000), obj_parent_name varchar(4000), obj_type varchar(4000), measure_id numeric);
create table if not exists sla_kpi_measure (id numeric, sn numeric, su numeric, user_id varchar(4000), http_id varchar(4000), rtl_id varchar(4000), start_time timestamp, finish_time timestamp, service_time numeric, full_time numeric, server_time numeric, application_time numeric, user_time numeric, kpi_id numeric);
create table if not exists sla_settings (id numeric, sn numeric, su numeric, parameter varchar(4000), value varchar(4000), description varchar(4000));

-- Rights of subjects (the *_RIGHTS tables of the named queries and of TransferSubjectRightsJob).
create table if not exists method_rights (subj_id varchar(4000), obj_id varchar(4000), class_id varchar(4000));
create table if not exists check_method_rights (subj_id varchar(4000), method_id varchar(4000), check_method_id varchar(4000), position numeric);
create table if not exists object_rights (subj_id varchar(4000), obj_id varchar(4000), class_id varchar(4000));
create table if not exists object_rights_ex (subj_id varchar(4000), obj_id varchar(4000), class_id varchar(4000), right_class_id varchar(4000));
create table if not exists object_rights_list (subj_id varchar(4000), obj_id varchar(4000), class_id varchar(4000), allow varchar(4000), access_group varchar(4000));
create table if not exists transition_rights (subj_id varchar(4000), obj_id varchar(4000), class_id varchar(4000));
create table if not exists address_rights (subj_id varchar(4000), obj_id varchar(4000));

-- Members of the security domains and the nesting of the domains (USER_DOMAINS, secadmin).
create table if not exists sec_domain_entries (user_id varchar(4000), domain_id varchar(4000), uadmin_properties varchar(4000));
create table if not exists sec_domain_equals (parent_id varchar(4000), child_id varchar(4000));

-- User sessions (UserSessionService): one row per session; SID is the backend of the session's
-- connection, set by init_session.
create table if not exists rtl_users (
    id numeric primary key,
    username varchar(128),
    os_user varchar(128),
    ora_user varchar(128),
    info varchar(4000),
    host_sid varchar(256),
    host_name varchar(256),
    sid numeric,
    instance numeric,
    logontime timestamp,
    client_name varchar(256),
    client_ip varchar(64),
    client_user varchar(256),
    module varchar(256)
);
create sequence if not exists rtl.session_id;

-- Object locks (LockServiceImpl, CriticalLockService): ID is the lock index of the object.
create table if not exists rtl_locks (
    id numeric primary key,
    user_id numeric,
    time timestamp,
    object varchar(128),
    subject varchar(16),
    info varchar(256)
);

-- Delayed actions (AbstractSidAwareConnection): an action not yet executed blocks the users.
create table if not exists delayed_actions (id numeric, action varchar(4000), execute_success numeric);

-- Report outputs (PgReportDataAccess).
create table if not exists orsa_jobs_out (job numeric, pos numeric, out_type varchar(64), client_path varchar(4000), body bytea);

-- Value history of objects (PostgreObjectService, aud.valsh_ins).
create table if not exists values_history (
    id numeric,
    obj_id varchar(128),
    class_id varchar(128),
    qual varchar(4000),
    base varchar(128),
    value varchar(4000),
    time timestamp,
    user_id varchar(128),
    audsid numeric
);

-- The print patterns of criteria as PgPrintPatternService names them, and the users as
-- PostgreObjectService names them.
create or replace view rtl.criteria_prints as select * from criteria_prints;
create or replace view rtl.criteria_print_columns as select * from criteria_print_columns;
create or replace view uadm.users as select * from users;

-- Session initialization of a connection (PgConnection, PgConnectionService): binds the backend
-- to the session of RTL_USERS and keeps the session and user in the settings of the backend.
create or replace function init_session(p_session_id varchar, p_username varchar, p_os_user varchar) returns void
language plpgsql as $$
begin
    perform 1 from rtl_users where id = p_session_id::numeric;
    if not found then
        raise exception 'NO_SUCH_SESSION %', p_session_id using errcode = 'P0002';
    end if;
    -- another connection of the session (an autonomous transaction's) may hold the row: it keeps its sid
    update rtl_users set sid = pg_backend_pid() where id = (select id from rtl_users where id = p_session_id::numeric for update skip locked);
    perform set_config('rtl.session_id', p_session_id, false);
    perform set_config('rtl.username', p_username, false);
    perform set_config('rtl.os_user', coalesce(p_os_user, ''), false);
end;
$$;

create or replace function init_session(p_session_id varchar, p_username varchar) returns void
language sql as $$
    select init_session(p_session_id, p_username, null::varchar);
$$;

create or replace function finit_session() returns void
language plpgsql as $$
begin
    update rtl_users set sid = null
     where id::varchar = current_setting('rtl.session_id', true) and sid = pg_backend_pid();
    perform set_config('rtl.session_id', '', false);
    perform set_config('rtl.username', '', false);
    perform set_config('rtl.os_user', '', false);
end;
$$;

-- Whether the Novo client may be used (PgAccessService): the setting NOVO.ALLOWED = YES.
create or replace function nav.is_novo_allowed() returns boolean
language sql stable as $$
    select coalesce((select upper(value) = 'YES' from settings where name = 'NOVO.ALLOWED' limit 1), false);
$$;

-- The audit (PgAuditSaveService): the diary, its parameters, the state and value histories.
create sequence if not exists aud.diary_id;
create table if not exists aud.diarys (
    id numeric,
    owner varchar(128),
    audsid numeric,
    user_id varchar(128),
    topic varchar(128),
    code varchar(128),
    text varchar(4000),
    time timestamp
);
create table if not exists aud.diary_params (
    diary_id numeric,
    owner varchar(128),
    qual varchar(4000),
    text varchar(4000),
    base varchar(128)
);

-- The debug diary and the diary of operation runs, as 017's VW_CRIT_DIARY_DEBUG_DBI and
-- VW_CRIT_DIARY_EXEC_DBI read them (the columns of the deployer's audit diaries).
create table if not exists diary7 (id numeric, time timestamp, audsid numeric, user_id varchar(70), topic varchar(1),
    code varchar(30), text varchar(4000));
create table if not exists diary_exec (id numeric, time timestamp, audsid numeric, user_id varchar(70),
    action varchar(30), method_id varchar(16), obj_id varchar(128), class_id varchar(16));

create or replace procedure aud.diarys_ins(p_owner varchar, p_id numeric, p_audsid numeric, p_user varchar,
                                           p_topic varchar, p_code varchar, p_text varchar)
language sql as $$
    insert into aud.diarys (id, owner, audsid, user_id, topic, code, text, time)
    values (coalesce(p_id, nextval('aud.diary_id')), p_owner, p_audsid, p_user, p_topic, p_code, p_text, clock_timestamp());
$$;

create or replace procedure aud.dparam_ins(p_owner varchar, p_id numeric, p_qual varchar, p_text varchar, p_base varchar)
language sql as $$
    insert into aud.diary_params (diary_id, owner, qual, text, base) values (p_id, p_owner, p_qual, p_text, p_base);
$$;

-- The state history keeps the session that set the state (017 VW_CRIT_DBI_STATE_HISTORY reads it).
alter table object_state_history add column if not exists audsid numeric;
create or replace procedure aud.osh_ins(p_owner varchar, p_id numeric, p_obj_id varchar, p_state varchar,
                                        p_audsid numeric, p_user_id varchar, p_class_id varchar)
language sql as $$
    insert into object_state_history (id, obj_id, class_id, time, user_id, state_id, audsid)
    values (coalesce(p_id, nextval('aud.diary_id')), p_obj_id, p_class_id, clock_timestamp(), p_user_id, p_state, p_audsid);
$$;

create or replace procedure aud.valsh_ins(p_owner varchar, p_id numeric, p_obj_id varchar, p_audsid numeric,
                                          p_user_id varchar, p_qual varchar, p_base varchar, p_value varchar,
                                          p_class_id varchar)
language sql as $$
    insert into values_history (id, obj_id, class_id, qual, base, value, time, user_id, audsid)
    values (coalesce(p_id, nextval('aud.diary_id')), p_obj_id, p_class_id, p_qual, p_base, p_value, clock_timestamp(),
            p_user_id, p_audsid);
$$;

-- Part P10 (business packages): the ids of the business objects and the job machine table (006
-- JobPinger, JobMachine.hbm.xml; the views of JOB_MACHINE read the same columns).
create sequence if not exists seq_id;
-- the numbers of the file copies that sc_mgr keeps while a script is recorded (rtl.next_value('FILE_SEQUENCE'))
create sequence if not exists file_sequence;
create table if not exists "Z#JOB_MACHINE" (id numeric primary key, sn numeric, su numeric, c_host varchar(4000), c_start_time timestamp, c_last_time timestamp);
-- The jobs of the job scheduler (006 JobScheduler, SystemJobs.hbm.xml) and the text jobs, a child
-- class with a table of its own joined by id.
create table if not exists "Z#SYSTEM_JOBS" (id numeric primary key, sn numeric, su numeric, class_id varchar(16),
    c_method_class varchar(16), c_short_name varchar(16), c_name varchar(128), c_job numeric, c_first_time timestamp,
    c_interval varchar(200), c_submit_time timestamp, c_execute numeric(1), c_start_time timestamp, c_stop_time timestamp,
    c_total numeric, c_info varchar(4000), c_success numeric, c_failures numeric, c_submit_user varchar(70),
    c_code varchar(100), c_flags numeric, c_node numeric, c_srv numeric, c_active_time numeric, c_queue numeric,
    c_job_state numeric, c_job_id numeric, c_block_instance numeric(1), c_repeat_error numeric, c_host varchar(256),
    c_job_class varchar(128), c_mask varchar(128));
create table if not exists "Z#TEXT_JOBS" (id numeric primary key, c_plplus varchar(4000), c_plsql varchar(4000),
    c_status varchar(30), c_err_plplus varchar(4000), c_err_plsql varchar(4000), c_rac numeric(1), c_plplus_big text,
    c_plsql_big text);
-- sn of a text job's own row: the object's lock reads sn of each of its tables (Z#SYSTEM_JOBS and Z#TEXT_JOBS)
alter table "Z#TEXT_JOBS" add column if not exists sn numeric;

-- SLA statistics (102_sla: sla/impl/orm/*.hbm.xml): the KPI settings read by StatDbReader and the
-- measures written by StatDbWriter. Applies any number of times.
create sequence if not exists sla_seq;
create table if not exists sla_kpi (id numeric primary key, sn numeric, su numeric, name varchar(100), description varchar(2000), plan_time double precision, obj_name varchar(4000), obj_parent_name varchar(4000), obj_type varchar(4000), user_id varchar(4000), enabled boolean default true);
create table if not exists sla_kpi_measure (id numeric primary key, sn numeric, su numeric, user_id varchar(4000), http_id varchar(4000), rtl_id varchar(4000), start_time timestamp, finish_time timestamp, service_time double precision, full_time double precision, server_time double precision, application_time double precision, user_time double precision, kpi_id numeric);
create table if not exists sla_kpi_action (id numeric primary key, sn numeric, su numeric, info text, full_time double precision, server_time double precision, application_time double precision, user_time double precision, start_time timestamp, finish_time timestamp, obj_name varchar(4000), obj_parent_name varchar(4000), obj_type varchar(4000), measure_id numeric);
create table if not exists sla_settings (id numeric primary key, sn numeric, su numeric, parameter varchar(4000), value varchar(4000), description varchar(4000));

-- The conversion log of the converter (016: ConverterAPI writes a row for each conversion).
-- Applies any number of times.
create table if not exists "Z#CONVERTER_LOGS" (id numeric primary key, sn numeric, su numeric, c_start_time timestamp, c_end_time timestamp, c_source_ext varchar(100), c_source_size numeric, c_target_ext varchar(100), c_implementation varchar(4000), c_convert_time numeric, c_status numeric);

-- The security administration (securityadmin library, secadmin/rules on PostgreSQL): the user's
-- number and the administrator's diary.
alter table users add column if not exists userid numeric;
create table if not exists aud.diary3 (id numeric, time timestamp, audsid numeric, user_id varchar(128), topic varchar(128), code varchar(128), text varchar(4000));
alter table criteria_rights add column if not exists implicit varchar(4000), add column if not exists to_printer varchar(4000), add column if not exists to_file varchar(4000);
alter table object_rights add column if not exists access_group varchar(4000);
create table if not exists object_rules (class_id varchar(4000), subj_id varchar(4000), attr_id varchar(4000), attr_value varchar(4000), attr_level numeric, access_group varchar(4000));

-- SAT autotests (003 player/recorder, 098 sat.script.Runner, 099 /test): the tables of the SAT hbm
-- mappings (003_platform/src/main/resources/ru/fentetec/platform/sat/**). Applies any number of times.
create table if not exists "Z#SCRIPTS" (id numeric primary key, sn numeric, su numeric, class_id varchar(16),
    state_id varchar(16), collection_id numeric, c_name varchar(4000), c_recs numeric, c_actions numeric,
    c_tests numeric, c_script text, c_user varchar(70), c_note varchar(4000), c_java_test varchar(4000),
    c_cmp numeric, c_complex boolean, c_units numeric, c_protected numeric, c_is_commit boolean,
    c_no_group_run boolean, c_state_note varchar(4000), c_os_user varchar(256), c_broken boolean,
    c_guid varchar(128), c_need_profile boolean, c_type_gen numeric, c_error boolean, c_request varchar(4000),
    c_cmp_e numeric, c_last_num numeric, c_keys numeric, c_files numeric, c_ses_id varchar(128),
    c_replace_id boolean, c_run_params varchar(4000), c_user_resp varchar(70), c_restore boolean,
    c_subsys varchar(256));
create table if not exists "Z#SC_UNIT" (id numeric primary key, sn numeric, su numeric, class_id varchar(16),
    state_id varchar(16), collection_id numeric, c_name varchar(4000), c_recs numeric, c_actions numeric,
    c_script text, c_note varchar(4000), c_num numeric);
create table if not exists "Z#SC_ACTIONS" (id numeric primary key, sn numeric, su numeric, class_id varchar(16),
    state_id varchar(16), collection_id numeric, c_num numeric, c_method_id varchar(128), c_action varchar(128),
    c_params numeric, c_error varchar(4000), c_num_abs numeric, C_CPOINT$NAME varchar(4000),
    C_CPOINT$DESC varchar(4000), C_CPOINT$PARAMS numeric, C_CPOINT$PLPLUS varchar(4000),
    C_CPOINT$PLSQL varchar(4000), C_CPOINT$CTRL_LEVEL numeric);
create table if not exists "Z#SC_PARAMS_NORM" (id numeric primary key, sn numeric, su numeric, class_id varchar(16),
    state_id varchar(16), collection_id numeric, c_num numeric, c_qual varchar(4000), c_btype varchar(128),
    c_s varchar(4000), c_d timestamp, c_b boolean, c_n numeric, c_grid_sets numeric, c_get_id boolean,
    c_src_value varchar(4000), c_ext_id varchar(4000), c_ext_control varchar(4000),
    C_SEARCH_EXP$NAME varchar(4000), C_SEARCH_EXP$DESC varchar(4000), C_SEARCH_EXP$PARAMS numeric,
    C_SEARCH_EXP$PLPLUS varchar(4000), C_SEARCH_EXP$PLSQL varchar(4000), C_SEARCH_EXP$CTRL_LEVEL numeric,
    c_exclude boolean, c_equal_rec boolean);
create table if not exists "Z#SC_GRID_SETS" (id numeric primary key, sn numeric, su numeric, class_id varchar(16),
    state_id varchar(16), collection_id numeric, c_num numeric, c_parname varchar(4000), c_value varchar(4000),
    c_qual varchar(4000), c_src_value varchar(4000), C_SEARCH_EXP$NAME varchar(4000),
    C_SEARCH_EXP$DESC varchar(4000), C_SEARCH_EXP$PARAMS numeric, C_SEARCH_EXP$PLPLUS varchar(4000),
    C_SEARCH_EXP$PLSQL varchar(4000), C_SEARCH_EXP$CTRL_LEVEL numeric, c_exclude boolean, c_equal_rec boolean);
create table if not exists sc_recs (id timestamp primary key, method_id varchar(128), action varchar(128),
    ses varchar(128), num numeric);
create table if not exists sc_recs_params (rec_id timestamp references sc_recs(id), num numeric, par_name varchar(4000),
    length numeric, value varchar(4000), long_value text, primary key (rec_id, num));
-- nvl of the HQL that the player runs (Loader: nvl(a1.exclude, false)); the PostgreSQL dialect passes it on.
create or replace function nvl(anyelement, anyelement) returns anyelement language sql immutable as 'select coalesce($1, $2)';

-- Class TESTING_IN_OSGI (045 TEST_RUNNER): the settings of a test run.
create table if not exists "Z#TESTING_IN_OSGI" (id numeric primary key, sn numeric, su numeric, c_thread_count numeric, c_package_tests varchar(4000));

-- 021 PLP_DIAG_INTO_DB.DIAGINFOINTODB (called by SYS_DIARYS.DYN_PLP_STAT) writes the PL/Plus diagnostics here
create table if not exists "Z#PLP_DIAG_TEMP" (id numeric primary key, c_plp_code varchar(4000), c_java_code varchar(4000), c_stack varchar(4000),
  c_plp_compile_time numeric, c_p_comp_datetime varchar(4000), c_java_exec_count numeric, c_j_exec_datetime varchar(4000),
  c_j_exec_time_min numeric, c_j_exec_time_max numeric, c_j_exec_time_mid numeric);

-- core package routines (stdio, utl_file, storage_mgr ...) on PostgreSQL
create schema if not exists storage_mgr;
create schema if not exists report_mgr;
create schema if not exists edoc_mgr;
-- '1' for a class of the kernel (classes.kernel), else '0'
create or replace function storage_mgr.is_kernel(p_class_id varchar) returns varchar language sql stable as
  $$select case when exists (select 1 from classes where id = p_class_id and kernel = '1') then '1' else '0' end$$;
-- the class whose table it is
create or replace function storage_mgr.table2class(p_table varchar) returns varchar language sql stable as
  $$select max(class_id) from class_tables where upper(table_name) = upper(p_table)$$;
-- the view from a collection id to its owner object, which the deployer makes for the class (VW_C2O_<class>);
-- the DBI keeps actual and archived objects in the same tables, so p_part does not change it
create or replace function storage_mgr.view_col2obj_name(p_class_id varchar, p_part varchar) returns varchar language sql immutable as
  $$select 'VW_C2O_' || p_class_id$$;
-- the parameter text of a report job in pieces of 4000 characters after those kept (all replaced with p_clear '1')
create or replace function report_mgr.save_params(p_job numeric, p_pos numeric, p_params varchar, p_clear varchar) returns void language sql as $$
  delete from orsa_jobs_par where job = p_job and pos = p_pos and p_clear = '1';
  insert into orsa_jobs_par (job, pos, piece, value)
    select p_job, p_pos, coalesce((select max(piece) from orsa_jobs_par where job = p_job and pos = p_pos), 0) + n,
           substr(p_params, (n - 1) * 4000 + 1, 4000)
    from generate_series(1, ceil(coalesce(length(p_params), 0) / 4000.0)::int) n$$;
-- a report job, to run at once (state 0) or waiting (-1), with its parameters
create or replace function report_mgr.create_report(p_job numeric, p_pos numeric, p_username varchar, p_os_user varchar, p_os_domain varchar,
    p_class_id varchar, p_method_id varchar, p_params varchar, p_rpt_name varchar, p_out_name varchar, p_props varchar, p_rpt_drv varchar,
    p_trace_opt varchar, p_schedule timestamp, p_priority numeric, p_start_imm varchar, p_engine varchar, p_client_caching varchar)
    returns void language sql as $$
  insert into orsa_jobs (job, pos, username, out_name, report_drv, properties, engine, date_post, date_schedule, state_code, class_id,
      method_id, report_name, trace_opt, priority)
    values (p_job, p_pos, p_username, p_out_name, p_rpt_drv, p_props, p_engine, localtimestamp, p_schedule,
      case when p_start_imm = '1' then 0 else -1 end, p_class_id, p_method_id, p_rpt_name, p_trace_opt, p_priority);
  select report_mgr.save_params(p_job, p_pos, p_params, '1')$$;
create or replace function report_mgr.extract_properties(p_job numeric, p_pos numeric) returns varchar language sql stable as
  $$select properties from orsa_jobs where job = p_job and pos = p_pos$$;
create or replace function report_mgr.set_props(p_job numeric, p_pos numeric, p_props varchar) returns void language sql as
  $$update orsa_jobs set properties = p_props where job = p_job and pos = p_pos$$;
create or replace function report_mgr.set_rpt_drv(p_job numeric, p_pos numeric, p_rpt_drv varchar) returns void language sql as
  $$update orsa_jobs set report_drv = p_rpt_drv where job = p_job and pos = p_pos$$;
-- a job of the user's with its parameters and results
create or replace function report_mgr.delete_report(p_username varchar, p_job numeric, p_pos numeric) returns void language sql as $$
  delete from orsa_jobs_par p where p.job = p_job and p.pos = p_pos
    and exists (select 1 from orsa_jobs j where j.job = p_job and j.pos = p_pos and j.username = p_username);
  delete from orsa_jobs_out o where o.job = p_job and o.pos = p_pos
    and exists (select 1 from orsa_jobs j where j.job = p_job and j.pos = p_pos and j.username = p_username);
  delete from orsa_jobs where job = p_job and pos = p_pos and username = p_username$$;
-- the user's job to run again: its state, results and run times are reset
create or replace function report_mgr.rerun_report(p_username varchar, p_job numeric, p_pos numeric) returns void language sql as $$
  delete from orsa_jobs_out o where o.job = p_job and o.pos = p_pos
    and exists (select 1 from orsa_jobs j where j.job = p_job and j.pos = p_pos and j.username = p_username);
  update orsa_jobs set state_code = 0, state_msg = null, date_post = localtimestamp, date_run = null, date_executed = null
    where job = p_job and pos = p_pos and username = p_username$$;
-- a large report parameter (type BLOB or CLOB tells which value column holds it), replacing one of the same name
create table if not exists orsa_par_lob (job numeric, pos numeric, name varchar(4000), type varchar(16), blob_value bytea, clob_value text);
create or replace function report_mgr.save_par(p_job numeric, p_pos numeric, p_name varchar, p_value bytea) returns void language sql as $$
  delete from orsa_par_lob where job = p_job and pos = p_pos and name = p_name;
  insert into orsa_par_lob (job, pos, name, type, blob_value) values (p_job, p_pos, p_name, 'BLOB', p_value)$$;
create or replace function report_mgr.save_par(p_job numeric, p_pos numeric, p_name varchar, p_value text) returns void language sql as $$
  delete from orsa_par_lob where job = p_job and pos = p_pos and name = p_name;
  insert into orsa_par_lob (job, pos, name, type, clob_value) values (p_job, p_pos, p_name, 'CLOB', p_value)$$;
-- 1 when electronic documents are in use (a document type is bound to a class), else 0
create or replace function edoc_mgr.is_enabled() returns numeric language sql stable as
  $$select case when exists (select 1 from edoc_types) then 1 else 0 end$$;
