/*
 * JPA mapping of the administrator audit table, with four Hibernate filters that a session can
 * switch on to narrow queries. The text and user filters match case-insensitively anywhere in the
 * value, so the parameter adm matches a user_id of ADMIN. The from and to filters bound the time
 * column inclusively at both ends. Each filter is independent, and with none enabled every row is
 * returned.
 */
package ru.fentetec.platform.useradmin.orm.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;

import lombok.Getter;
import lombok.Setter;

/**
 * Запись журнала аудита администратора (aud.diary3).
 */
@Entity
@Table(name = "diary3", schema = "aud")
@FilterDef(name = "diary3Text", parameters = @ParamDef(name = "text", type = "string"))
@FilterDef(name = "diary3User", parameters = @ParamDef(name = "user", type = "string"))
@FilterDef(name = "diary3From", parameters = @ParamDef(name = "from", type = "timestamp"))
@FilterDef(name = "diary3To", parameters = @ParamDef(name = "to", type = "timestamp"))
@Filter(name = "diary3Text", condition = "upper(text) like '%' || upper(:text) || '%'")
@Filter(name = "diary3User", condition = "upper(user_id) like '%' || upper(:user) || '%'")
@Filter(name = "diary3From", condition = "time >= :from")
@Filter(name = "diary3To", condition = "time <= :to")
@Getter
@Setter
public class AuditEntity {

  @Id
  @Column(name = "id")
  private Long id;

  /**
   * Maps the time column that the from and to filters compare against.
   */
  @Column(name = "time")
  private Date date;

  /**
   * Maps user_id, the column searched by the diary3User filter.
   */
  @Column(name = "user_id")
  private String user;

  @Column(name = "topic")
  private String topic;

  @Column(name = "code")
  private String code;

  @Column(name = "text")
  private String text;
}
