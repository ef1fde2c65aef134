package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom.domdocument;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom.domnode;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Пакет обмена с клиентом
 */
public class fx$doc extends Package
{
  private static final long serialVersionUID = 1L;

  /**
   * Запись для хранения данных о подписи
   */
  public static class recsigner implements Clonable<recsigner>
  {
    /**
     * Позиция подписанта
     */
    public final Number SUBJECTID = new Number();
    /**
     * Информация о подписанте
     */
    public final Varchar2 SUBJECTDN = new Varchar2();
    /**
     * Информация об издателе
     */
    public final Varchar2 ISSUERDN = new Varchar2();
    /**
     * Поставщик криптошлюза
     */
    public final Varchar2 CRYPTOPROVIDER = new Varchar2();
    /**
     * Назначение подписи
     */
    public final Varchar2 PURPOSE = new Varchar2();

    /**
     * Установка значений записи по значению.
     *
     * @param other запись со значениями
     */
    public void assign(final recsigner other)
    {
      // The fields are final, so assign changes the contents of this record's own field objects
      // instead of replacing them.
      this.SUBJECTID.assign(other.SUBJECTID);
      this.SUBJECTDN.assign(other.SUBJECTDN);
      this.ISSUERDN.assign(other.ISSUERDN);
      this.CRYPTOPROVIDER.assign(other.CRYPTOPROVIDER);
      this.PURPOSE.assign(other.PURPOSE);
    }

    /**
     * Создание копии записи. 
     *
     * @return копия записи 
     */
    public recsigner copy()
    {
      // The copy starts as a blank record and is filled through assign, so it gets its own field
      // objects.
      final recsigner cpy = new recsigner();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Записи для хранения данных о подписях
   */
  public static class signers extends IndexByTable<Number, recsigner>
  {
    private static final long serialVersionUID = 1L;

    /**
     * Конструктор.
     *
     */
    public signers()
    {
      // The table is keyed by Number and holds recsigner records.
      super(new TableTraits(Null.toNumber(), recsigner.class));
    }

    @Override
    protected recsigner createValue()
    {
      // Returns a blank record for the table to use as a new element, for example on get(key,
      // true).
      return new recsigner();
    }

    public IndexByTable<Number, recsigner> copy()
    {
      // The copy is built as a signers table so that it keeps the same traits and element type.
      final signers tbl = new signers();
      tbl.assign(this);
      return tbl;
    }
  }

  /**
   * Запись для описания вложения
   */
  public static class recattach implements Clonable<recattach>
  {
    /**
     * Код вложения
     */
    public final Varchar2 ORIGINALNAME = new Varchar2();
    /**
     * Тело файла
     */
    public final Blob FILEBODY = new Blob();
    /**
     * Uri
     */
    public final Varchar2 URI = new Varchar2();

    /**
     * Установка значений записи по значению.
     *
     * @param other запись со значениями
     */
    public void assign(final recattach other)
    {
      this.ORIGINALNAME.assign(other.ORIGINALNAME);
      // FILEBODY is carried over by assign like the text fields.
      this.FILEBODY.assign(other.FILEBODY);
      this.URI.assign(other.URI);
    }

    /**
     * Создание копии записи. 
     *
     * @return копия записи 
     */
    public recattach copy()
    {
      final recattach cpy = new recattach();
      cpy.assign(this);
      return cpy;
    }

  }

  /**
   * Записи для хранения данных о вложениях
   */
  public static class attaches extends IndexByTable<Number, recattach>
  {
    private static final long serialVersionUID = 1L;

    /**
     * Конструктор.
     *
     */
    public attaches()
    {
      // The table is keyed by Number and holds recattach records.
      super(new TableTraits(Null.toNumber(), recattach.class));
    }

    @Override
    protected recattach createValue()
    {
      return new recattach();
    }

    public IndexByTable<Number, recattach> copy()
    {
      final attaches tbl = new attaches();
      tbl.assign(this);
      return tbl;
    }
  }

  public final Varchar2 fc_initiator = new Varchar2();
  public final Varchar2 fc_executor = new Varchar2();
  public final Varchar2 fc_identification = new Varchar2();
  public final Varchar2 fc_authentication = new Varchar2();
  public final Varchar2 fc_authorization = new Varchar2();
  public final Varchar2 fc_malfunction = new Varchar2();
  public final Varchar2 dd_in = new Varchar2();
  public final Varchar2 dd_out = new Varchar2();
  public final Varchar2 dt_request = new Varchar2();
  public final Varchar2 dt_response = new Varchar2();
  private final Varchar2 fault_env = new Varchar2();

  /**
   * Формирование узла со стандартной структурой фрагмента ошибки.
   *
   * @param faultcode Код ошибки - Initiator/Executor
   * @param faultstring Сообщение об ошибке
   * @param errorcode Технический код ошибки
   * @param errorstack Полный стек ошибки
   * @param sourcedoc Исходный документ
   * @param _advice Совет не повторять никогда/совет повторить позже
   * @param _copyfullsourcedoc Признак копирования всего исходного документа
   * @return Документ с узлом фрагмента ошибки 
   */
  public domnode createfault(final Varchar2 faultcode, final Varchar2 faultstring, final Number errorcode, final Varchar2 errorstack, final domnode sourcedoc, final Varchar2 _advice, final Boolean _copyfullsourcedoc)
  {
    // When advice is omitted it becomes a null string, so no advice element is written. When the
    // copy flag is omitted it defaults to true.
    final Varchar2 advice = _advice != null ? _advice : new Varchar2(Null.toVarchar2());
    final Boolean copyfullsourcedoc = _copyfullsourcedoc != null ? _copyfullsourcedoc : new Boolean(true);
    domdocument docfault = new domdocument();
    domnode nodefault = new domnode();
    domnode node = new domnode();
    domnode nodecommondetail = new domnode();
    Varchar2 faultactor = new Varchar2();

    faultactor.assign("ACME.System");
    // A fresh document is created on every call, so each returned fault node belongs to its own
    // document and shares nothing with earlier results.
    docfault.assign(Context.<fx$xml>getPackage(fx$xml.class).newdomdocument());
    nodefault.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(docfault, new Varchar2("fault")));
    // The fault code is the envelope prefix, a colon and the given code. After initialize,
    // fc_executor gives faktura-env:Executor.
    Context.<fx$xml>getPackage(fx$xml.class).addtext(nodefault, new Varchar2("faultcode"), fault_env.concat(":").concat(faultcode));
    Context.<fx$xml>getPackage(fx$xml.class).addtext(nodefault, new Varchar2("faultstring"), faultstring);
    Context.<fx$xml>getPackage(fx$xml.class).addtext(nodefault, new Varchar2("faultactor"), faultactor);
    node.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(nodefault, new Varchar2("detail")));
    nodecommondetail.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(node, new Varchar2("common-detail")));
    Context.<fx$xml>getPackage(fx$xml.class).setattribute(nodecommondetail, new Varchar2("xmlns"), new Varchar2("http://www.vendor.example/common-detail"));
    // Inside common-detail, faultstring is repeated as the message attribute next to the numeric
    // code.
    Context.<fx$xml>getPackage(fx$xml.class).setattribute(nodecommondetail, new Varchar2("code"), errorcode);
    Context.<fx$xml>getPackage(fx$xml.class).setattribute(nodecommondetail, new Varchar2("message"), faultstring);
    // The optional children are added in a fixed order: error-stack, then source-document, then
    // advice.
    if (!errorstack.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).addtext(nodecommondetail, new Varchar2("error-stack"), errorstack);
    }
    if ((Boolean.not(Context.<fx$xml>getPackage(fx$xml.class).isnull(sourcedoc)).booleanValue()))
    {
      // node is reused here. It first held detail and now holds the source-document wrapper that
      // receives the clone.
      node.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(nodecommondetail, new Varchar2("source-document")));
      // The source document is cloned and never moved, so the caller's tree stays unchanged.
      // copyfullsourcedoc is handed on to clonenode.
      node.assign(Context.<fx$xml>getPackage(fx$xml.class).appendchild(node, Context.<fx$xml>getPackage(fx$xml.class).clonenode(sourcedoc, copyfullsourcedoc)));
    }
    if (!advice.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).addtext(nodecommondetail, new Varchar2("advice"), advice);
    }
    return nodefault;
  }

  /**
   * Формирование узла со стандартной структурой фрагмента ошибки.
   *
   * @param faultcode Код ошибки - Initiator/Executor
   * @param faultstring Сообщение об ошибке
   * @param errorcode Технический код ошибки
   * @param errorstack Полный стек ошибки
   * @param sourcedoc Исходный документ
   * @param _advice Совет не повторять никогда/совет повторить позже
   * @return Документ с узлом фрагмента ошибки 
   */
  public domnode createfault(final Varchar2 faultcode, final Varchar2 faultstring, final Number errorcode, final Varchar2 errorstack, final domnode sourcedoc, final Varchar2 _advice)
  {
    return createfault(faultcode, faultstring, errorcode, errorstack, sourcedoc, _advice, null);
  }

  /**
   * Формирование узла со стандартной структурой фрагмента ошибки.
   *
   * @param faultcode Код ошибки - Initiator/Executor
   * @param faultstring Сообщение об ошибке
   * @param errorcode Технический код ошибки
   * @param errorstack Полный стек ошибки
   * @param sourcedoc Исходный документ
   * @return Документ с узлом фрагмента ошибки 
   */
  public domnode createfault(final Varchar2 faultcode, final Varchar2 faultstring, final Number errorcode, final Varchar2 errorstack, final domnode sourcedoc)
  {
    return createfault(faultcode, faultstring, errorcode, errorstack, sourcedoc, null, null);
  }

  /**
   * Формирование узла со стандартной структурой фрагмента успешного выполнения.
   *
   * @param message Сообщение
   * @param sourcedoc Исходный документ
   * @param _copyfullsourcedoc Признак копирования всего исходного документа
   * @return Документ с узлом фрагмента успешного выполнения 
   */
  public domnode createsuccess(final Varchar2 message, final domnode sourcedoc, final Boolean _copyfullsourcedoc)
  {
    // The copy flag defaults to true, just as in createfault.
    final Boolean copyfullsourcedoc = _copyfullsourcedoc != null ? _copyfullsourcedoc : new Boolean(true);
    domdocument docsuccess = new domdocument();
    domnode nodesuccess = new domnode();
    domnode node = new domnode();

    docsuccess.assign(Context.<fx$xml>getPackage(fx$xml.class).newdomdocument());
    nodesuccess.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(docsuccess, new Varchar2("success")));
    // Every success node gets the current database date as its date attribute.
    Context.<fx$xml>getPackage(fx$xml.class).setattribute(nodesuccess, new Varchar2("date"), Context.<fx$xml>getPackage(fx$xml.class).tochar(standard.sysdate(), Boolean.TRUE));
    // A null message is left out instead of being written as an empty attribute.
    if (!message.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).setattribute(nodesuccess, new Varchar2("message"), message);
    }
    // The source document is cloned under a source-document child, as in createfault.
    if ((Boolean.not(Context.<fx$xml>getPackage(fx$xml.class).isnull(sourcedoc)).booleanValue()))
    {
      node.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(nodesuccess, new Varchar2("source-document")));
      node.assign(Context.<fx$xml>getPackage(fx$xml.class).appendchild(node, Context.<fx$xml>getPackage(fx$xml.class).clonenode(sourcedoc, copyfullsourcedoc)));
    }
    return nodesuccess;
  }

  /**
   * Формирование узла со стандартной структурой фрагмента успешного выполнения.
   *
   * @param message Сообщение
   * @param sourcedoc Исходный документ
   * @return Документ с узлом фрагмента успешного выполнения 
   */
  public domnode createsuccess(final Varchar2 message, final domnode sourcedoc)
  {
    return createsuccess(message, sourcedoc, null);
  }

  /**
   * Получение вспомогательного идентификатора документа.
   *
   * @param docid Идентификатор документа
   * @return Вспомогательный идентификатор документа 
   */
  public Varchar2 getauxilarydocid(final Number docid)
  {
    return Null.toVarchar2();
  }

  /**
   * Получение корневого узла документа.
   *
   * @param docid Идентификатор документа
   * @return Корневой узел документа 
   */
  public domnode getdocrootnode(final Number docid)
  {
    domdocument doc1 = new domdocument();
    domnode root = new domnode();

    // The document is loaded and parsed again on every call. getdocsigners pays this cost just to
    // read the root attributes.
    doc1.assign(Context.<fx$xml>getPackage(fx$xml.class).loaddomdocument(docid));
    root.assign(Context.<fx$xml>getPackage(fx$xml.class).getdocroot(doc1));
    return root;
  }

  /**
   * Разбор XML-документа, заданного идентификатором.
   *
   * @param docid Идентификатор документа
   * @return Тело документа 
   */
  public Varchar2 getdocbody(final Number docid)
  {
    domdocument doc1 = new domdocument();
    fx$xml.clob doctext = new fx$xml.clob();

    doc1.assign(Context.<fx$xml>getPackage(fx$xml.class).loaddomdocument(docid));
    // The document is serialised into doctext, and only its text body is returned.
    Context.<fx$xml>getPackage(fx$xml.class).writetoclob(doc1, doctext);
    return doctext.CLOB_BODY;
  }

  /**
   * Разбор подписей документа, заданного идентификатором.
   *
   * @param docid Идентификатор документа
   * @return Таблица записей с информацией о подписях 
   */
  public signers getdocsigners(final Number docid)
  {
    signers docsigners = new signers();
    domnode docnode = new domnode();
    Number signscount = new Number();
    Varchar2 attrname = new Varchar2();

    try
    {
      docnode.assign(getdocrootnode(docid));
      // If there is no signerCount attribute, the count is null and the single-signer layout is
      // used. Otherwise the attributes carry a numeric suffix.
      signscount.assign(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, new Varchar2("signerCount")).toNumber());
      if (signscount.isNull_booleanValue())
      {
        // In the single-signer layout, the attributes have no suffix and fill key 1. SUBJECTID is
        // never set on this path or the other.
        docsigners.get(new Number(1), true).SUBJECTDN.assign(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, new Varchar2("subjectDN")));
        docsigners.get(new Number(1), true).ISSUERDN.assign(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, new Varchar2("issuerDN")));
        // Only the first character of purpose is kept. crypto-provider is cut to at most 32
        // characters.
        docsigners.get(new Number(1), true).PURPOSE.assign(standard.substr(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, new Varchar2("purpose")), new Number(1), new Number(1)));
        docsigners.get(new Number(1), true).CRYPTOPROVIDER.assign(standard.substr(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, new Varchar2("crypto-provider")), new Number(1), new Number(32)));
      }
      else
      {
        for (Number i = new Number(1); i.le(signscount).booleanValue(); i.inc())
        {
          // With signerCount="2", this reads subjectDN1, issuerDN1, purpose1, crypto-provider1 and
          // then the same names with suffix 2, filling keys 1 and 2. A count of 0 leaves the table
          // empty.
          attrname.assign(new Varchar2("subjectDN").concat(standard.to_char(i)));
          docsigners.get(i, true).SUBJECTDN.assign(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, attrname));
          attrname.assign(new Varchar2("issuerDN").concat(standard.to_char(i)));
          docsigners.get(i, true).ISSUERDN.assign(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, attrname));
          attrname.assign(new Varchar2("purpose").concat(standard.to_char(i)));
          docsigners.get(i, true).PURPOSE.assign(standard.substr(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, attrname), new Number(1), new Number(1)));
          attrname.assign(new Varchar2("crypto-provider").concat(standard.to_char(i)));
          docsigners.get(i, true).CRYPTOPROVIDER.assign(standard.substr(Context.<fx$xml>getPackage(fx$xml.class).getattribute(docnode, attrname), new Number(1), new Number(32)));
        }
      }
      return docsigners;
    }
    catch (CoreRuntimeException e)
    {
      // pushException and popException bracket the handling, so the error stays registered while
      // the handler runs and is released on every exit path.
      Context.pushException(e);
      try
      {
        // A missing document is reported as application error -20099 with its id in the message.
        // Every other runtime error is rethrown unchanged.
        if ((e instanceof NoDataFoundException || e.equalsByCode(new NoDataFoundException())))
        {
          standard.raise_application_error(Number.minus(20099), new Varchar2("Документ с Id=").concat(docid.toVarchar2()).concat(" не найден"));
        }
        else
        {
          throw e;
        }
      }
      finally
      {
        Context.popException(e);
      }
    }
    // This line is reached only if raise_application_error returns instead of throwing.
    return null;
  }

  /**
   * Разбор вложений документа, заданного идентификатором.
   *
   * @param docid Идентификатор документа
   * @return Таблица записей с информацией о вложениях 
   */
  public attaches getdocattaches(final Number docid)
  {
    attaches docattaches = new attaches();
    Number i = new Number();

    i.assign(1);
    // This local row type mirrors the three selected columns. fileBody is read as Raw and then put
    // into the record's Blob.
    class x_rowtype {

      public final Raw filebody = new Raw();
      public final Varchar2 originalname = new Varchar2();
      public final Varchar2 uri = new Varchar2();

      public x_rowtype()
      {

      }

      public void assign(final x_rowtype other)
      {
        this.filebody.assign(other.filebody);
        this.originalname.assign(other.originalname);
        this.uri.assign(other.uri);
      }

    }

    x_rowtype x = new x_rowtype();

    SqlCursor _sql = Context.SQL();
    // The query has no ORDER BY, so the table keys follow fetch order and are not tied to the
    // stored item numbers.
    _sql.prepare("select fileBody, originalName, uri from xml_attach where documentId = ?");
    _sql.setNumber(1, docid);
    _sql.open(true);
    try
    {
      while(_sql.fetch())
      {
        _sql.getRaw(1, x.filebody);
        _sql.getVarchar2(2, x.originalname);
        _sql.getVarchar2(3, x.uri);
        // Each fetched row takes the next key, starting at 1, so the result is dense from key 1.
        // No rows gives an empty table.
        docattaches.get(i, true).FILEBODY.assign(x.filebody.getValue());
        docattaches.get(i, true).ORIGINALNAME.assign(x.originalname);
        docattaches.get(i, true).URI.assign(x.uri);
        i.assign(i.add(1));
      }
    }
    finally
    {
      // The cursor is closed in finally so that a failing fetch or conversion does not leave it
      // open.
      _sql.close();
    }
    return docattaches;
  }

  /**
   * Получение МАС-а документа, заданного идентификатором.
   *
   * @param docid Идентификатор документа
   * @return MAC документа 
   */
  public Varchar2 getdocmac(final Number docid)
  {
    Varchar2 docmac = new Varchar2();

    try
    {
      SqlCursor _sql = Context.SQL();
      _sql.prepare("select MAC from xml_document where documentId = ?");
      _sql.setNumber(1, docid);
      _sql.open(true);
      try
      {
        _sql.fetchExactlyOne();
        _sql.getVarchar2(1, docmac);
      }
      finally
      {
        _sql.close();
      }
      return docmac;
    }
    catch (CoreRuntimeException e)
    {
      Context.pushException(e);
      try
      {
        // A missing row from fetchExactlyOne becomes the same -20099 "not found" error that
        // getdocsigners uses.
        if ((e instanceof NoDataFoundException || e.equalsByCode(new NoDataFoundException())))
        {
          standard.raise_application_error(Number.minus(20099), new Varchar2("Документ с Id=").concat(docid.toVarchar2()).concat(" не найден"));
        }
        else
        {
          throw e;
        }
      }
      finally
      {
        Context.popException(e);
      }
    }
    return null;
  }

  /**
   * Ввод нового документа в систему.
   *
   * @param docdocroot Корневой узел документа
   * @param docrelid Идентификатор родительского документа
   * @param docauxid Вспомогательный идентификатор документа
   * @param docsigners Таблица подписей
   * @param docattaches Таблица вложений
   * @param docdir Направление документа
   * @param doctype Тип документа
   * @return Идентификатор добавленного документа 
   */
  public Number putdoc(final domnode docdocroot, final Number docrelid, final Varchar2 docauxid, final signers docsigners, final attaches docattaches, final Varchar2 docdir, final Varchar2 doctype)
  {
    // Error -20099 is shared by the "not found" and "unsupported" cases in this package.
    standard.raise_application_error(Number.minus(20099), new Varchar2("putDoc unsupported"));
    return null;
  }

  /**
   * Ввод нового документа в систему с коммитом.
   *
   * @param docdocroot Корневой узел документа
   * @param docrelid Идентификатор родительского документа
   * @param docauxid Вспомогательный идентификатор документа
   * @param docsigners Таблица подписей
   * @param docattaches Таблица вложений
   * @param docdir Направление документа
   * @param doctype Тип документа
   * @return Идентификатор добавленного документа 
   */
  public Number putdoccommit(final domnode docdocroot, final Number docrelid, final Varchar2 docauxid, final signers docsigners, final attaches docattaches, final Varchar2 docdir, final Varchar2 doctype)
  {
    standard.raise_application_error(Number.minus(20099), new Varchar2("putDocCommit unsupported"));
    return null;
  }

  /**
   * Ввод исходящего документа в систему.
   *
   * @param docdocroot Корневой узел документа
   * @param docauxid Вспомогательный идентификатор документа
   * @param _bcommit Признак коммита
   * @return Идентификатор добавленного документа 
   */
  public Number putoutdoc(final domnode docdocroot, final Varchar2 docauxid, final Boolean _bcommit)
  {
    final Boolean bcommit = _bcommit != null ? _bcommit : new Boolean(false);
    domdocument doc1 = new domdocument();
    Number docid = Null.toNumber();

    // The whole owner document of the node is saved, not just the subtree below docdocroot.
    doc1.assign(Context.<fx$xml>getPackage(fx$xml.class).getownerdocument(docdocroot));
    // docid starts out null. The value returned is whatever savedomdocument leaves in this same
    // Number object, so it must stay the object passed in and must not be reassigned.
    Context.<fx$xml>getPackage(fx$xml.class).savedomdocument(docid, doc1);
    if (bcommit.booleanValue())
    {
      SqlCursor _sql = Context.SQL();
      _sql.prepare("commit");
      _sql.open(false);
      _sql.close();
    }
    return docid;
  }

  /**
   * Ввод исходящего документа в систему.
   *
   * @param docdocroot Корневой узел документа
   * @param docauxid Вспомогательный идентификатор документа
   * @param docattaches Таблица вложений
   * @param _bcommit Признак коммита
   * @return Идентификатор добавленного документа 
   */
  public Number putoutdoc(final domnode docdocroot, final Varchar2 docauxid, final attaches docattaches, final Boolean _bcommit)
  {
    final Boolean bcommit = _bcommit != null ? _bcommit : new Boolean(false);
    Number i = new Number();
    Number docid = Null.toNumber();

    // The document is saved first because every attachment row needs the id it returns.
    docid.assign(this.putoutdoc(docdocroot, docauxid, new Boolean(false)));
    // Here attachment items start at 1 and match the table keys one to one, so two attachments
    // become items 1 and 2. Unlike sendsignedattaches, no uri column is written.
    for (i.assign(1); i.le(docattaches.count()).booleanValue(); i.inc())
    {
      SqlCursor _sql = Context.SQL();
      _sql.prepare("insert into xml_attach (documentId, item, fileBody, originalName) values(?, ?, ?, ?)");
      _sql.setNumber(1, docid);
      _sql.setNumber(2, i);
      recattach ra = docattaches.get(i);
      _sql.setBlob(3, ra.FILEBODY);
      _sql.setVarchar2(4, ra.ORIGINALNAME);
      _sql.open(false);
      _sql.close();
    }
    if (bcommit.booleanValue())
    {
      SqlCursor _sql1 = Context.SQL();
      _sql1.prepare("commit");
      _sql1.open(false);
      _sql1.close();
    }
    return docid;
  }

  /**
   * Ввод исходящего документа в систему.
   *
   * @param docdocroot Корневой узел документа
   * @param docauxid Вспомогательный идентификатор документа
   * @param docattaches Таблица вложений
   * @return Идентификатор добавленного документа 
   */
  public Number putoutdoc(final domnode docdocroot, final Varchar2 docauxid, final attaches docattaches)
  {
    return putoutdoc(docdocroot, docauxid, docattaches, null);
  }

  /**
   * Ввод исходящего документа в систему.
   *
   * @param docdocroot Корневой узел документа
   * @param docauxid Вспомогательный идентификатор документа
   * @return Идентификатор добавленного документа 
   */
  public Number putoutdoc(final domnode docdocroot, final Varchar2 docauxid)
  {
    // The cast to Boolean is needed because a bare null would match both putoutdoc(domnode,
    // Varchar2, Boolean) and putoutdoc(domnode, Varchar2, attaches), and Java would refuse the
    // call as ambiguous.
    return putoutdoc(docdocroot, docauxid, (Boolean) null);
  }

  /**
   * Установка для документа признака успешной обработки.
   *
   * @param docid Идентификатор документа
   */
  public void setprocessed(final Number docid)
  {
    SqlCursor _sql = Context.SQL();
    _sql.prepare("update xml_document set state = 'P' where documentId = ?");
    _sql.setNumber(1, docid);
    _sql.open(false);
    _sql.close();
  }

  /**
   * Установка для документа признака успешной обработки с коммитом.
   *
   * @param docid Идентификатор документа
   */
  public void setprocessedcommit(final Number docid)
  {
    // The update comes first so that the commit below makes it durable.
    this.setprocessed(docid);
    SqlCursor _sql1 = Context.SQL();
    // The SQL commit ends the whole current transaction, including any other uncommitted work in
    // the session, not just this update.
    _sql1.prepare("commit");
    _sql1.open(false);
    _sql1.close();
  }

  /**
   * Удаление документа из системы.
   *
   * @param docid Идентификатор документа
   */
  public void deldoc(final Number docid)
  {
    SqlCursor _sql = Context.SQL();
    // Documents that point at this one through req_doc_id are detached before the row is removed,
    // so no remaining row refers to the deleted id.
    _sql.prepare("update xml_document set req_doc_id = null where req_doc_id = ?");
    _sql.setNumber(1, docid);
    _sql.open(false);
    _sql.close();
    SqlCursor _sql1 = Context.SQL();
    _sql1.prepare("delete from xml_document where documentId = ?");
    _sql1.setNumber(1, docid);
    _sql1.open(false);
    _sql1.close();
  }

  /**
   * Установка разрешений для документа.
   *
   * @param docid Идентификатор документа
   * @param docinfo Набор разрешений
   */
  public void setdocinfo(final Number docid, final Varchar2 docinfo)
  {
    standard.raise_application_error(Number.minus(20099), new Varchar2("setDocInfo unsupported"));
  }

  /**
   * Установка разрешений для документа с коммитом.
   *
   * @param docid Идентификатор документа
   * @param docinfo Набор разрешений
   */
  public void setdocinfocommit(final Number docid, final Varchar2 docinfo)
  {
    standard.raise_application_error(Number.minus(20099), new Varchar2("setDocInfoCommit unsupported"));
  }

  /**
   * Добавление документа в исходящую очередь.
   *
   * @param docid Идентификатор документа
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @param _pqueuekey Ключ очереди
   * @param _isexpress Признак мгновенной отсылки
   */
  public void puttooutbox(final Number docid, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _pqueuekey, final Number _isexpress)
  {
    // Omitted options default to priority "0", no signer, no queue key and a non-express value of
    // 0.
    final Varchar2 ppriority = _ppriority != null ? _ppriority : new Varchar2("0");
    final Varchar2 psignerid = _psignerid != null ? _psignerid : new Varchar2(Null.toVarchar2());
    final Number pqueuekey = _pqueuekey != null ? _pqueuekey : new Number(Null.toNumber());
    final Number isExpress = _isexpress != null ? _isexpress : new Number(0);
    fx$xml.xml_document docrec = new fx$xml.xml_document();
    SqlCursor _sql = Context.SQL();
    // Columns are read by position from select *, so positions 1 to 6 must match the column order
    // of xml_document. Adding or reordering table columns shifts this mapping. If no row exists,
    // fetchExactlyOne fails before any state change is made.
    _sql.prepare("select * from xml_document where documentId = ?");
    _sql.setNumber(1, docid);
    _sql.open(true);
    try
    {
      _sql.fetchExactlyOne();
      _sql.getNumber(1, docrec.DOCUMENTID);
      _sql.getVarchar2(2, docrec.DOCUMENTNAME);
      _sql.getVarchar2(3, docrec.STATE);
      _sql.getNumber(4, docrec.REQ_DOC_ID);
      _sql.getDate(5, docrec.DOC_DATE);
      _sql.getVarchar2(6, docrec.MAC);
    }
    finally
    {
      _sql.close();
    }
    // The check runs before the state update and the outbox insert, so a rejected document is left
    // exactly as it was.
    if ((docrec.DOCUMENTNAME.eq("CLONED").booleanValue()))
    {
      standard.raise_application_error(Context.<fx$xml>getPackage(fx$xml.class).xml_node_error, new Varchar2("Клонированая вершина не может быть помещена на отправку"));
    }
    // Marking the document 'S' and adding the outbox row happen in the caller's transaction,
    // because nothing here commits.
    SqlCursor _sql1 = Context.SQL();
    _sql1.prepare("update xml_document set state = 'S' where documentID = ?");
    _sql1.setNumber(1, docid);
    _sql1.open(false);
    _sql1.close();
    SqlCursor _sql2 = Context.SQL();
    _sql2.prepare("insert into xml_outbox (documentId, priority, signerId, queueKey, expressdoc) values(?, ?, ?, ?, ?)");
    _sql2.setNumber(1, docid);
    _sql2.setVarchar2(2, ppriority);
    _sql2.setVarchar2(3, psignerid);
    _sql2.setNumber(4, pqueuekey);
    _sql2.setNumber(5, isExpress);
    _sql2.open(false);
    _sql2.close();
  }

  /**
   * Добавление документа в исходящую очередь.
   *
   * @param docid Идентификатор документа
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @param _pqueuekey Ключ очереди
   */
  public void puttooutbox(final Number docid, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _pqueuekey)
  {
    this.puttooutbox(docid, _ppriority, _psignerid, _pqueuekey, null);
  }

  /**
   * Добавление документа в исходящую очередь.
   *
   * @param docid Идентификатор документа
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   */
  public void puttooutbox(final Number docid, final Varchar2 _ppriority, final Varchar2 _psignerid)
  {
    this.puttooutbox(docid, _ppriority, _psignerid, null, null);
  }

  /**
   * Добавление документа в исходящую очередь.
   *
   * @param docid Идентификатор документа
   * @param _ppriority Приоритет
   */
  public void puttooutbox(final Number docid, final Varchar2 _ppriority)
  {
    this.puttooutbox(docid, _ppriority, null, null, null);
  }

  /**
   *  Добавление документа в исходящую очередь.
   *
   * @param docid Идентификатор документа
   */
  public void puttooutbox(final Number docid)
  {
    this.puttooutbox(docid, null, null, null, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param doc1 Документ
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @param _pqueuekey Ключ очереди
   * @param _isexpress Признак мгновенной отсылки
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domdocument doc1, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _pqueuekey, final Number _isexpress)
  {
    final Varchar2 ppriority = _ppriority != null ? _ppriority : new Varchar2("0");
    final Varchar2 psignerid = _psignerid != null ? _psignerid : new Varchar2(Null.toVarchar2());
    final Number pqueuekey = _pqueuekey != null ? _pqueuekey : new Number(Null.toNumber());
    final Number isExpress = _isexpress != null ? _isexpress : new Number(0);
    Number docid = Null.toNumber();

    // A null document is rejected before anything is written.
    if ((Context.<fx$xml>getPackage(fx$xml.class).isnull(doc1).booleanValue()))
    {
      standard.raise_application_error(Context.<fx$xml>getPackage(fx$xml.class).xml_node_error, new Varchar2("putToOutbox - document is empty"));
    }
    // savedomdocument fills docid, and the document is then enqueued by that id, which runs the
    // CLONED check and the state update.
    Context.<fx$xml>getPackage(fx$xml.class).savedomdocument(docid, doc1);
    this.puttooutbox(docid, ppriority, psignerid, pqueuekey, isExpress);
    return docid;
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param doc1 Документ
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @param _pqueuekey Ключ очереди
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domdocument doc1, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _pqueuekey)
  {
    return puttooutbox(doc1, _ppriority, _psignerid, _pqueuekey, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param doc1 Документ
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domdocument doc1, final Varchar2 _ppriority, final Varchar2 _psignerid)
  {
    return puttooutbox(doc1, _ppriority, _psignerid, null, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param doc1 Документ
   * @param _ppriority Приоритет
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domdocument doc1, final Varchar2 _ppriority)
  {
    return puttooutbox(doc1, _ppriority, null, null, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param doc1 Документ
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domdocument doc1)
  {
    return puttooutbox(doc1, null, null, null, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param docrootnode Корневой узел документа
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @param _pqueuekey Ключ очереди
   * @param _isexpress Признак мгновенной отсылки
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domnode docrootnode, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _pqueuekey, final Number _isexpress)
  {
    final Varchar2 ppriority = _ppriority != null ? _ppriority : new Varchar2("0");
    final Varchar2 psignerid = _psignerid != null ? _psignerid : new Varchar2(Null.toVarchar2());
    final Number pqueuekey = _pqueuekey != null ? _pqueuekey : new Number(Null.toNumber());
    final Number isExpress = _isexpress != null ? _isexpress : new Number(0);
    domdocument doc1 = new domdocument();

    // A null node is rejected before its owner document is looked up.
    if ((Context.<fx$xml>getPackage(fx$xml.class).isnull(docrootnode).booleanValue()))
    {
      standard.raise_application_error(Context.<fx$xml>getPackage(fx$xml.class).xml_node_error, new Varchar2("putToOutbox - node is empty"));
    }
    // The document that owns the node is enqueued in full, so passing an inner node still sends
    // the entire document.
    doc1.assign(Context.<fx$xml>getPackage(fx$xml.class).getownerdocument(docrootnode));
    return this.puttooutbox(doc1, ppriority, psignerid, pqueuekey, isExpress);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param docrootnode Корневой узел документа
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @param _pqueuekey Ключ очереди
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domnode docrootnode, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _pqueuekey)
  {
    return puttooutbox(docrootnode, _ppriority, _psignerid, _pqueuekey, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param docrootnode Корневой узел документа
   * @param _ppriority Приоритет
   * @param _psignerid Идентификатор позиций подписанта
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domnode docrootnode, final Varchar2 _ppriority, final Varchar2 _psignerid)
  {
    return puttooutbox(docrootnode, _ppriority, _psignerid, null, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param docrootnode Корневой узел документа
   * @param _ppriority Приоритет
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domnode docrootnode, final Varchar2 _ppriority)
  {
    return puttooutbox(docrootnode, _ppriority, null, null, null);
  }

  /**
   * Добавление документа в исходящую очередь с указанием полного комплекта параметров документа.
   *
   * @param docrootnode Корневой узел документа
   * @return Идентификатор добавленного документа 
   */
  public Number puttooutbox(final domnode docrootnode)
  {
    return puttooutbox(docrootnode, null, null, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param _ppriority Приоритет
   * @param _pdoctype Тип документа
   * @param _isexpress Признак мгновенной отсылки
   * @return Идентификатор добавленного документа 
   */
  public Number sendsigned(final Blob signeddoc, final Varchar2 _ppriority, final Varchar2 _pdoctype, final Number _isexpress)
  {
    final Varchar2 ppriority = _ppriority != null ? _ppriority : new Varchar2("0");
    final Varchar2 pdoctype = _pdoctype != null ? _pdoctype : new Varchar2("SIGNED");
    final Number isExpress = _isexpress != null ? _isexpress : new Number(0);
    Number docid = Null.toNumber();

    SqlCursor _sql = Context.SQL();
    // The new id comes from the fx$seq sequence and is read before any insert, because all three
    // inserts need it.
    _sql.prepare("select fx$seq.nextval from dual");
    _sql.open(true);
    try
    {
      _sql.fetchExactlyOne();
      _sql.getNumber(1, docid);
    }
    finally
    {
      _sql.close();
    }
    // The xml_document row must exist before puttooutbox is called, because that method reads it
    // back with fetchExactlyOne.
    SqlCursor _sql1 = Context.SQL();
    _sql1.prepare("insert into xml_document (documentid, documentname, doc_date) values(?, ?, sysdate)");
    _sql1.setNumber(1, docid);
    _sql1.setVarchar2(2, pdoctype);
    _sql1.open(false);
    _sql1.close();
    SqlCursor _sql2 = Context.SQL();
    // The signed content is stored as attachment item 1 under the fixed name signedDocument.
    _sql2.prepare("insert into xml_attach (documentId, item, fileBody, originalName) values(?, 1, ?, 'signedDocument')");
    _sql2.setNumber(1, docid);
    _sql2.setBlob(2, signeddoc);
    _sql2.open(false);
    _sql2.close();
    // The signer and queue key are passed as null values rather than omitted, so they end up the
    // same as the puttooutbox defaults.
    this.puttooutbox(docid, ppriority, Null.toVarchar2(), Null.toNumber(), isExpress);
    return docid;
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param _ppriority Приоритет
   * @param _pdoctype Тип документа
   * @return Идентификатор добавленного документа 
   */
  public Number sendsigned(final Blob signeddoc, final Varchar2 _ppriority, final Varchar2 _pdoctype)
  {
    return sendsigned(signeddoc, _ppriority, _pdoctype, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param _ppriority Приоритет
   * @return Идентификатор добавленного документа 
   */
  public Number sendsigned(final Blob signeddoc, final Varchar2 _ppriority)
  {
    return sendsigned(signeddoc, _ppriority, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @return Идентификатор добавленного документа 
   */
  public Number sendsigned(final Blob signeddoc)
  {
    return sendsigned(signeddoc, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа с вложениями в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param docattaches Таблица вложений
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedattaches(final Blob signeddoc, final attaches docattaches)
  {
    return sendsignedattaches(signeddoc, docattaches, null, null, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа с вложениями в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param docattaches Таблица вложений
   * @param _ppriority Приоритет
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedattaches(final Blob signeddoc, final attaches docattaches, final Varchar2 _ppriority)
  {
    return sendsignedattaches(signeddoc, docattaches, _ppriority, null, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа с вложениями в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param docattaches Таблица вложений
   * @param _ppriority Приоритет
   * @param _pdoctype Тип документа
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedattaches(final Blob signeddoc, final attaches docattaches, final Varchar2 _ppriority, final Varchar2 _pdoctype)
  {
    return sendsignedattaches(signeddoc, docattaches, _ppriority, _pdoctype, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа с вложениями в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param docattaches Таблица вложений
   * @param _ppriority Приоритет
   * @param _pdoctype Тип документа
   * @param _isexpress Признак мгновенной отсылки
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedattaches(final Blob signeddoc, final attaches docattaches, final Varchar2 _ppriority, final Varchar2 _pdoctype, final Number _isexpress)
  {
    return sendsignedattaches(signeddoc, docattaches, _ppriority, _pdoctype, _isexpress, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа с вложениями в исходящую очередь.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param docattaches Таблица вложений
   * @param _ppriority Приоритет
   * @param _pdoctype Тип документа
   * @param _isexpress Признак мгновенной отсылки
   * @param _originalName Основной код вложения
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedattaches(final Blob signeddoc, final attaches docattaches, final Varchar2 _ppriority, final Varchar2 _pdoctype, final Number _isexpress, final Varchar2 _originalName)
  {
    final Varchar2 ppriority = _ppriority != null ? _ppriority : new Varchar2("0");
    final Varchar2 pdoctype = _pdoctype != null ? _pdoctype : new Varchar2("SIGNED");
    final Number isexpress = _isexpress != null ? _isexpress : new Number(0);
    // When no name is given, the main attachment gets the same name that sendsigned uses.
    final Varchar2 originalName = _originalName != null ? _originalName : new Varchar2("signedDocument");
    Number docid = Null.toNumber();

    SqlCursor _sql = Context.SQL();
    // The id is taken from fx$seq before the document row, the attachments and the outbox row are
    // written.
    _sql.prepare("select fx$seq.nextval from dual");
    _sql.open(true);
    try
    {
      _sql.fetchExactlyOne();
      _sql.getNumber(1, docid);
    }
    finally
    {
      _sql.close();
    }
    SqlCursor _sql1 = Context.SQL();
    _sql1.prepare("insert into xml_document (documentid, documentname, doc_date) values(?, ?, sysdate)");
    _sql1.setNumber(1, docid);
    _sql1.setVarchar2(2, pdoctype);
    _sql1.open(false);
    _sql1.close();
    SqlCursor _sql2 = Context.SQL();
    _sql2.prepare("insert into xml_attach (documentId, item, fileBody, originalName) values(?, 1, ?, ?)");
    _sql2.setNumber(1, docid);
    _sql2.setBlob(2, signeddoc);
    _sql2.setVarchar2(3, originalName);
    _sql2.open(false);
    _sql2.close();
    // The loop reads keys 1 to count(), so the table has to be filled densely from key 1, the way
    // getdocattaches builds it. An empty table adds no rows beyond item 1.
    for (Number i = new Number(1); i.le(docattaches.count()).booleanValue(); i.inc())
    {
      SqlCursor _sql3 = Context.SQL();
      _sql3.prepare("insert into xml_attach (documentId, item, fileBody, originalName, uri) values(?, ?, ?, ?, ?)");
      _sql3.setNumber(1, docid);
      // Item 1 is already taken by the main signed document, so the attachment at key i is stored
      // as item i + 1. For example, three attachments become items 2, 3 and 4.
      _sql3.setNumber(2, i.add(1));
      recattach ra = docattaches.get(i);
      _sql3.setBlob(3, ra.FILEBODY);
      _sql3.setVarchar2(4, ra.ORIGINALNAME);
      _sql3.setVarchar2(5, ra.URI);
      _sql3.open(false);
      _sql3.close();
    }
    this.puttooutbox(docid, ppriority, Null.toVarchar2(), Null.toNumber(), isexpress);
    return docid;
  }

  /**
   * Формирование документа для получения УАКЦ.
   *
   * @param docname Имя документа
   * @param signeddoc Присоединенный XML-документ
   * @param fullname Фамилия инициалы пользователя
   * @param address Адрес пользователя
   * @param phone Телефон пользователя
   * @param email Адрес электронной почты пользователя
   * @param _cryptoprovider Криптографический шлюз
   * @param _isrenewrequest Признак запроса продления
   * @param _pairsigneddoc Вспомогательная пара документов
   * @return Идентификатор добавленного документа 
   */
  public Number preparesignedca(final Varchar2 docname, final Blob signeddoc, final Varchar2 fullname, final Varchar2 address, final Varchar2 phone, final Varchar2 email, final Varchar2 _cryptoprovider, final Boolean _isrenewrequest, final Blob _pairsigneddoc)
  {
    final Varchar2 cryptoprovider = _cryptoprovider != null ? _cryptoprovider : new Varchar2(Null.toVarchar2());
    final Boolean isrenewrequest = _isrenewrequest != null ? _isrenewrequest : new Boolean(false);
    // The default is a new Blob(). Both the rename branch and the item 2 insert follow
    // isNull_booleanValue of this value.
    final Blob pairsigneddoc = _pairsigneddoc != null ? _pairsigneddoc : new Blob();
    Number docid = Null.toNumber();
    domdocument doc1 = new domdocument();
    domnode root = new domnode();

    doc1.assign(Context.<fx$xml>getPackage(fx$xml.class).newdomdocument());
    // The root element name is the only place where a renewal differs from a new request.
    if ((isrenewrequest.booleanValue()))
    {
      root.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(doc1, new Varchar2("ca-renew-certificate")));
    }
    else
    {
      root.assign(Context.<fx$xml>getPackage(fx$xml.class).addnode(doc1, new Varchar2("ca-create-certificate")));
    }
    // Empty contact fields are left out as attributes instead of being written as empty values.
    if (!fullname.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).setattribute(root, new Varchar2("u_fullName"), fullname);
    }
    if (!address.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).setattribute(root, new Varchar2("u_address"), address);
    }
    if (!phone.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).setattribute(root, new Varchar2("u_phone"), phone);
    }
    if (!email.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).setattribute(root, new Varchar2("u_email"), email);
    }
    if (!cryptoprovider.isNull_booleanValue())
    {
      Context.<fx$xml>getPackage(fx$xml.class).setattribute(root, new Varchar2("cryptoprovider"), cryptoprovider);
    }
    // The document is saved before the rename, because the update needs the id that
    // savedomdocument fills in.
    Context.<fx$xml>getPackage(fx$xml.class).savedomdocument(docid, doc1);
    // A pair document gives the name suffix .CA, and its absence gives .CA2. With docname SIGNED
    // this yields SIGNED.CA or SIGNED.CA2.
    if (!pairsigneddoc.isNull_booleanValue())
    {
      SqlCursor _sql = Context.SQL();
      _sql.prepare("update xml_document set documentname = ? where documentid = ?");
      _sql.setVarchar2(1, docname.concat(".CA"));
      _sql.setNumber(2, docid);
      _sql.open(false);
      _sql.close();
    }
    else
    {
      SqlCursor _sql = Context.SQL();
      _sql.prepare("update xml_document set documentname = ? where documentid = ?");
      _sql.setVarchar2(1, docname.concat(".CA2"));
      _sql.setNumber(2, docid);
      _sql.open(false);
      _sql.close();
    }
    SqlCursor _sql = Context.SQL();
    _sql.prepare("insert into xml_attach (documentId, item, fileBody, originalName) values(?, 1, ?, 'signedCaDocument')");
    _sql.setNumber(1, docid);
    _sql.setBlob(2, signeddoc);
    _sql.open(false);
    _sql.close();
    // The pair is stored as item 2 next to the main document at item 1, and only when it is
    // present.
    if (!pairsigneddoc.isNull_booleanValue())
    {
      SqlCursor _sql1 = Context.SQL();
      _sql1.prepare("insert into xml_attach (documentId, item, fileBody, originalName) values(?, 2, ?, 'signedCaDocumentPair')");
      _sql1.setNumber(1, docid);
      _sql1.setBlob(2, pairsigneddoc);
      _sql1.open(false);
      _sql1.close();
    }
    return docid;
  }

  /**
   * Добавление в исходящую очередь документа для получения УАКЦ.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param fullname Фамилия инициалы пользователя
   * @param address Адрес пользователя
   * @param phone Телефон пользователя
   * @param email Адрес электронной почты пользователя
   * @param _cryptoprovider Криптографический шлюз
   * @param _isrenewrequest Признак запроса продления
   * @param _pairsigneddoc Вспомогательная пара документов
   * @param _isexpress Признак мгновенной отсылки
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedca(final Blob signeddoc, final Varchar2 fullname, final Varchar2 address, final Varchar2 phone, final Varchar2 email, final Varchar2 _cryptoprovider, final Boolean _isrenewrequest, final Blob _pairsigneddoc, final Number _isexpress)
  {
    final Varchar2 cryptoprovider = _cryptoprovider != null ? _cryptoprovider : new Varchar2(Null.toVarchar2());
    final Boolean isrenewrequest = _isrenewrequest != null ? _isrenewrequest : new Boolean(false);
    final Blob pairsigneddoc = _pairsigneddoc != null ? _pairsigneddoc : new Blob();
    final Number isexpress = _isexpress != null ? _isexpress : new Number(0);
    Number docid = Null.toNumber();

    // The document name passed in is always SIGNED here. Priority is fixed at "0" when the
    // document is enqueued.
    docid.assign(this.preparesignedca(new Varchar2("SIGNED"), signeddoc, fullname, address, phone, email, cryptoprovider, isrenewrequest, pairsigneddoc));
    puttooutbox(docid, new Varchar2("0"), Null.toVarchar2(), Null.toNumber(), isexpress);
    return docid;
  }

  /**
   * Добавление в исходящую очередь документа для получения УАКЦ.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param fullname Фамилия инициалы пользователя
   * @param address Адрес пользователя
   * @param phone Телефон пользователя
   * @param email Адрес электронной почты пользователя
   * @param _cryptoprovider Криптографический шлюз
   * @param _isrenewrequest Признак запроса продления
   * @param _pairsigneddoc Вспомогательная пара документов
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedca(final Blob signeddoc, final Varchar2 fullname, final Varchar2 address, final Varchar2 phone, final Varchar2 email, final Varchar2 _cryptoprovider, final Boolean _isrenewrequest, final Blob _pairsigneddoc)
  {
    return sendsignedca(signeddoc, fullname, address, phone, email, _cryptoprovider, _isrenewrequest, _pairsigneddoc, null);
  }

  /**
   * Добавление в исходящую очередь документа для получения УАКЦ.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param fullname Фамилия инициалы пользователя
   * @param address Адрес пользователя
   * @param phone Телефон пользователя
   * @param email Адрес электронной почты пользователя
   * @param _cryptoprovider Криптографический шлюз
   * @param _isrenewrequest Признак запроса продления
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedca(final Blob signeddoc, final Varchar2 fullname, final Varchar2 address, final Varchar2 phone, final Varchar2 email, final Varchar2 _cryptoprovider, final Boolean _isrenewrequest)
  {
    return sendsignedca(signeddoc, fullname, address, phone, email, _cryptoprovider, _isrenewrequest, null, null);
  }

  /**
   * Добавление в исходящую очередь документа для получения УАКЦ.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param fullname Фамилия инициалы пользователя
   * @param address Адрес пользователя
   * @param phone Телефон пользователя
   * @param email Адрес электронной почты пользователя
   * @param _cryptoprovider Криптографический шлюз
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedca(final Blob signeddoc, final Varchar2 fullname, final Varchar2 address, final Varchar2 phone, final Varchar2 email, final Varchar2 _cryptoprovider)
  {
    return sendsignedca(signeddoc, fullname, address, phone, email, _cryptoprovider, null, null, null);
  }

  /**
   * Добавление в исходящую очередь документа для получения УАКЦ.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param fullname Фамилия инициалы пользователя
   * @param address Адрес пользователя
   * @param phone Телефон пользователя
   * @param email Адрес электронной почты пользователя
   * @return Идентификатор добавленного документа 
   */
  public Number sendsignedca(final Blob signeddoc, final Varchar2 fullname, final Varchar2 address, final Varchar2 phone, final Varchar2 email)
  {
    return sendsignedca(signeddoc, fullname, address, phone, email, null, null, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь с указанием буквы блока.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param _ppriority Приоритет
   * @param _psignerid Буква блока 
   * @param _isexpress Признак мгновенной отсылки
   * @return Идентификатор добавленного документа 
   */
  public Number sendgatesigned(final Blob signeddoc, final Varchar2 _ppriority, final Varchar2 _psignerid, final Number _isexpress)
  {
    final Varchar2 ppriority = _ppriority != null ? _ppriority : new Varchar2("0");
    final Varchar2 psignerid = _psignerid != null ? _psignerid : Null.toVarchar2();
    final Number isexpress = _isexpress != null ? _isexpress : new Number(0);
    Number docid = Null.toNumber();

    SqlCursor _sql = Context.SQL();
    _sql.prepare("select fx$seq.nextval from dual");
    _sql.open(true);
    try
    {
      _sql.fetchExactlyOne();
      _sql.getNumber(1, docid);
    }
    finally
    {
      _sql.close();
    }
    SqlCursor _sql1 = Context.SQL();
    // The document name is fixed as TO_SIGN here. No document type parameter exists for this path.
    _sql1.prepare("insert into xml_document (documentid, documentname, doc_date) values(?, 'TO_SIGN', sysdate)");
    _sql1.setNumber(1, docid);
    _sql1.open(false);
    _sql1.close();
    SqlCursor _sql2 = Context.SQL();
    _sql2.prepare("insert into xml_attach (documentId, item, fileBody, originalName) values(?, 1, ?, 'documentToSign')");
    _sql2.setNumber(1, docid);
    _sql2.setBlob(2, signeddoc);
    _sql2.open(false);
    _sql2.close();
    // The Java null for the queue key is replaced with a null Number inside puttooutbox, so it has
    // the same effect as Null.toNumber().
    this.puttooutbox(docid, ppriority, psignerid, null, isexpress);
    return docid;
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь с указанием буквы блока.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param _ppriority Приоритет
   * @param _psignerid Буква блока 
   * @return Идентификатор добавленного документа 
   */
  public Number sendgatesigned(final Blob signeddoc, final Varchar2 _ppriority, final Varchar2 _psignerid)
  {
    return sendgatesigned(signeddoc, _ppriority, _psignerid, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь с указанием буквы блока.
   *
   * @param signeddoc Присоединенный XML-документ
   * @param _ppriority Приоритет
   * @return Идентификатор добавленного документа 
   */
  public Number sendgatesigned(final Blob signeddoc, final Varchar2 _ppriority)
  {
    return sendgatesigned(signeddoc, _ppriority, null, null);
  }

  /**
   * Добавление присоединенного подписанного XML-документа в исходящую очередь с указанием буквы блока.
   *
   * @param signeddoc Присоединенный XML-документ
   * @return Идентификатор добавленного документа 
   */
  public Number sendgatesigned(final Blob signeddoc)
  {
    return sendgatesigned(signeddoc, null, null, null);
  }

  /**
   * Инициализация пакета.
   */
  public void initialize()
  {
    fc_initiator.assign("Initiator");
    fc_executor.assign("Executor");
    // The finer fault codes extend Initiator or Executor with a dotted suffix.
    fc_identification.assign("Initiator.Identification");
    fc_authentication.assign("Initiator.Authentication");
    fc_authorization.assign("Initiator.Authorization");
    fc_malfunction.assign("Executor.Malfunction");
    // These values give one-letter direction codes and three-letter request and response type
    // codes.
    dd_in.assign("I");
    dd_out.assign("O");
    dt_request.assign("REQ");
    dt_response.assign("RES");
    // fault_env is the prefix that createfault puts in front of every fault code, so it must be
    // set before any fault is built.
    fault_env.assign("faktura-env");
  }

}
