-- Tables and columns that only useradmin (and its securityadmin DAOs) use, on top of the
-- platform's schema (platform/src/main/resources/db/schema.sql). Applies any number of times.
create schema if not exists app;
create schema if not exists aud;
create schema if not exists sys;

create sequence if not exists app.seq_id;
create sequence if not exists aud.diary_id;

alter table users add column if not exists userid numeric;
alter table classes add column if not exists agregate varchar(4000);
alter table profiles add column if not exists description varchar(4000);
alter table object_rights add column if not exists access_group varchar(4000);
-- the platform's uadm.users view (select * from users) is refreshed to show the added column
create or replace view uadm.users as select * from users;

create table if not exists object_rules (class_id varchar(4000), subj_id varchar(4000), attr_id varchar(4000), attr_value varchar(4000), attr_level numeric, access_group varchar(4000));
create table if not exists sec_domain_entries (user_id varchar(4000), domain_id varchar(4000), uadmin_properties varchar(4000));
create table if not exists sec_domain_equals (parent_id varchar(4000), child_id varchar(4000));

-- the administrator's audit journals
create table if not exists aud.diary3 (id numeric, time timestamp, audsid numeric, user_id varchar(4000), topic varchar(4000), code varchar(4000), text varchar(4000));
create table if not exists aud.diary5 (id numeric, time timestamp, audsid numeric, user_id varchar(4000), topic varchar(4000), code varchar(4000), text varchar(4000));

-- database accounts that are not subjects of the program (none on PostgreSQL)
create or replace view sys.all_users as select cast(null as varchar(4000)) as username where false;

-- the session idle time (minutes) of the DEFAULT profile: with it, a DBI login does not ask the
-- back end's /rest/api/v1/system/config for one
insert into profiles (profile, resource_name, value) select 'DEFAULT', 'IDLE_TIME', '60'
where not exists (select 1 from profiles where profile = 'DEFAULT' and resource_name = 'IDLE_TIME');
