/*
 * Connects business code to Kafka through one producer and one consumer that live on this object.
 * INIT_PUT builds the producer and its settings, and PUT checks a KAFKA_RECORD and passes it to
 * produceMessage. produceMessage splits values longer than kafkaMessageSize into fixed-length
 * chunks tagged with uuid, count and index headers, inside a transaction when CLOB mode enabled
 * one. INIT_GET subscribes the consumer, and GET polls, rebuilds chunked values through chunkMap
 * across calls and converts records into KAFKA_RECORDS. INIT_PUT must precede PUT, and INIT_GET
 * must precede GET and GET_COMMIT; FINIT_PUT and FINIT_GET release each side and reset it to null.
 */
package ru.fentetec.platform.business.app.runtime;

import com.google.common.base.Splitter;

import java.sql.Timestamp;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRebalanceListener;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.ConsumerRecords;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.AuthorizationException;
import org.apache.kafka.common.errors.OutOfOrderSequenceException;
import org.apache.kafka.common.errors.ProducerFencedException;
import org.apache.kafka.common.header.Header;
import org.apache.kafka.common.header.Headers;
import org.apache.kafka.common.header.internals.RecordHeaders;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.util.PasswordDecryptor;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class KAFKA_LIB extends BusinessPackage {

/**
 * Record exchanged with business code; MSG_TYPE chooses whether the value is carried in MSG_STR
 * (0) or MSG_CLOB (1).
 */
public static class KAFKA_RECORD implements Clonable<KAFKA_RECORD> {
    
    public final Varchar2 TOPIC = new Varchar2(128);
    public final ru.fentetec.platform.core.runtime.type.Number PARTITION = new ru.fentetec.platform.core.runtime.type.Number(
	    38, 0);
    public final ru.fentetec.platform.core.runtime.type.Date TIMESTAMP_ = new ru.fentetec.platform.core.runtime.type.Date();
    public final Varchar2 KEY = new Varchar2(128);
    public final constant.string_table_s HEADERS = new constant.string_table_s();
    public final Varchar2 MSG_STR = new Varchar2(32000);
    public final Clob MSG_CLOB = new Clob();
    /**
     * Starts at 0, so PUT treats a freshly created record as a VARCHAR2 message unless the caller
     * sets it.
     */
    public final ru.fentetec.platform.core.runtime.type.Number MSG_TYPE = new ru.fentetec.platform.core.runtime.type.Number(
	    38, 0).assign(new ru.fentetec.platform.core.runtime.type.Number(0L));

    /**
     * Copies every field by value; a null source is replaced by a fresh record, so all fields are
     * reset to their defaults, MSG_TYPE back to 0.
     */
    public void assign(KAFKA_RECORD src) {
	KAFKA_RECORD _src = src == null ? new KAFKA_RECORD() : src;

	this.TOPIC.assign(_src.TOPIC);
	this.PARTITION.assign(_src.PARTITION);
	this.TIMESTAMP_.assign(_src.TIMESTAMP_);
	this.KEY.assign(_src.KEY);
	this.HEADERS.assign(_src.HEADERS);
	this.MSG_STR.assign(_src.MSG_STR);
	this.MSG_CLOB.assign(_src.MSG_CLOB);
	this.MSG_TYPE.assign(_src.MSG_TYPE);
    }

    public KAFKA_RECORD() {
    }

    public KAFKA_RECORD(KAFKA_RECORD src) {
	assign(src);
    }

    @Override
    public KAFKA_RECORD copy() {
	return new KAFKA_RECORD(this);
    }

}

/**
 * Table of records keyed by Number; GET fills it with keys 0, 1, 2 and so on, in poll order.
 */
public static class KAFKA_RECORDS
	extends
	IndexByTable<ru.fentetec.platform.core.runtime.type.Number, KAFKA_RECORD> {
    
    public KAFKA_RECORDS() {
	super(new IndexByTable.TableTraits(
		Null.toNumber()));
    }

    public KAFKA_RECORDS(KAFKA_RECORDS src) {
	super(new IndexByTable.TableTraits(
		Null.toNumber()));
	assign(src);
    }

    /**
     * Supplies an empty KAFKA_RECORD as this table's element value.
     */
    protected KAFKA_RECORD createValue() {
	return new KAFKA_RECORD();
    }

    @Override
    public KAFKA_RECORDS copy() {
	return new KAFKA_RECORDS(this);
    }

}

/**
 * Header names that produceMessage writes on each chunk and that GET reads to put chunked values
 * back together.
 */
public static final Varchar2 CHUNK_UUID_KEY = new Varchar2(
	"chunk_uuid");
public static final Varchar2 CHUNK_COUNT_KEY = new Varchar2(
	"chunk_count");
public static final Varchar2 CHUNK_INDEX_KEY = new Varchar2(
	"chunk_index");
/**
 * Header key under which transformHeaders and GET store error text for the caller.
 */
public static final Varchar2 KAFKA_LIB_ERROR_HEADER = new Varchar2(
	"CFT_ERROR");
private static final long serialVersionUID = 3300040600609060402L;
    
    // Таймаут закрытия подключения к Кафке в мс.
    private static final int KAFKA_CLOSE_TIMEOUT_MS = 30_000;
    
    // Сообщения
    private static final String VALUE_EMPTY_EXCEPTION = "VALUE не может быть пустым";
    private static final String VGROUP_EMPTY_EXCEPTION = "GROUP не может быть пустым";
    private static final String VTOPIC_EMPTY_EXCEPTION = "TOPIC не может быть пустым";
    private static final String VBROCKERS_EMPTY_EXCEPTION = "BROCKERS не может быть пустым";
    private static final String INIT_GET_EXCEPTION = "Перед чтением из очереди необходимо вызвать функцию INIT_GET()";
    private static final String INIT_PUT_EXCEPTION = "Перед записью в очередь необходимо вызвать функцию INIT_PUT()";

    // Исключения
    private static final String RUNTIME_KAFKA_LIB = "RUNTIME.KAFKA_LIB";

    // Дефолтный сериализатор
    private static final String STRING_DESERIALIZER = StringDeserializer.class.getName();
    private static final String STRING_SERIALIZER = StringSerializer.class.getName();

    // Ключ параметра для чанков
    private static final String CHUNK_MAX_SIZE = "cft.chunk_size";
    
    // Ключ параметра для отключения транзакции
    private static final String DISABLE_TRANSACTION = "cft.disable_transaction";
    
    /**
     * Set by INIT_PUT and read by produceMessage on every send, so it reflects the most recent
     * INIT_PUT.
     */
    private boolean transactional = false;
    /**
     * Chunking threshold and chunk length, in characters of String.length(). If cft.chunk_size is
     * missing or not numeric it keeps its current value, which is 100000 at first or whatever an
     * earlier INIT_PUT set.
     */
    private int kafkaMessageSize = 100000;
    
    // Максимальный размер VARCHAR2 сообщения
    private static final int MSG_STR_SIZE = 32000;
    // Максимальная длина значения заголовка
    private static final int HEADER_SIZE = 4000;
    
    private Producer<String, String> producer;
    private Consumer<String, String> consumer;
 
    /**
     * Maps a chunk uuid to chunks keyed by index; TreeMap keeps indexes ascending for joining. It
     * lives across GET calls, so chunks split over several polls can still be joined. An entry is
     * removed once complete or when its last index arrives too early.
     */
    private HashMap<String, TreeMap<Integer, String>> chunkMap = new HashMap<String, TreeMap<Integer, String>>();
    
    private Logger log = LogManager.getLogger(KAFKA_LIB.class);

    /**
     * Set by INIT_GET; when true, GET ignores chunk headers and returns each chunk as its own
     * record.
     */
    private boolean directGet;

    // Слушатель перебалансировки партиций consumer'а
    private class HandleRebalance implements ConsumerRebalanceListener {
	private Consumer<String, String> consumer;

	public HandleRebalance(Consumer<String, String> kafkaConsumer) {
	    consumer = kafkaConsumer;
	}

	@Override
	public void onPartitionsAssigned(Collection<TopicPartition> partitions) {
	    // Only writes trace logs of topic:partition; neither callback changes offsets or the
	    // assignment.
	    if (log.isTraceEnabled()) {
		log.trace("Handle rebalance event. Assign partitions");
		for (TopicPartition partition : partitions) {
		    log.trace(partition.topic().concat(":")
			    .concat(new Integer(partition.partition()).toString()));
		}
	    }

	}

	@Override
	public void onPartitionsRevoked(Collection<TopicPartition> collection) {
	    if (log.isTraceEnabled()) {
		log.trace("Handle rebalance event. Revoke partitions");
		for (TopicPartition partition : collection) {
		    log.trace(partition.topic().concat(":")
			    .concat(new Integer(partition.partition()).toString()));
		}
	    }
	}

    }

    // Парсинг конфигурации Producer и Consumer
    private void parseProperties(constant.string_table_s TPROPS, Properties commonProperties) {
	// Walks the table from first() through next() until the index is null, copying each pair into
	// the Properties. A value whose key contains "password" is decrypted; if decryption throws,
	// the stack is printed and the raw value is kept.
	Varchar2 index = TPROPS.first();
	while (!index.isNull_booleanValue()) {
	    String key = index.getValue();
	    String value = TPROPS.get(index).getValue();
	    
            if (key.contains("password")) {
                try {
                    value = PasswordDecryptor.decrypt(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
	    // Properties rejects null values, so a null table value is stored as an empty string.
	    commonProperties.put(key, value == null ? "" : value);
	    index.assign(TPROPS.next(index));
	}
    }

    // Парсинг заголовков
    private RecordHeaders parseHeaders(constant.string_table_s THEADERS) {
	// Builds Kafka headers from the table; values are encoded with the platform default charset,
	// and a null becomes an empty byte array.
	RecordHeaders headers = new RecordHeaders();

	Varchar2 index = THEADERS.first();

	while (!index.isNull_booleanValue()) {
	    String key = index.getValue();
	    String value = THEADERS.get(index).getValue();
	    headers.add(key, value == null ? new byte [0] : value.getBytes());
	    index.assign(THEADERS.next(index));
	}
	return headers;
    }

    /**
     * Turns Kafka headers into a table, decoding with the default charset. A value over 4000
     * characters is cut to 4000, and CFT_ERROR is set to "Too long header: <key>", with a hint
     * added for the CFT.SIGNATURE key.
     */
    private constant.string_table_s transformHeaders(Headers headers) {
        constant.string_table_s THEADERS = new constant.string_table_s();
        for (Header header : headers) {
            String header_value = new String( header.value());
            if (header_value.length() > HEADER_SIZE) {
                header_value = header_value.substring(0, HEADER_SIZE);
                String error_sign_settings = "";
                if ("CFT.SIGNATURE".equals(header.key())) {
                    error_sign_settings = ", please check your signature verification settings";
                }
                String error_text = String.format("Too long header: %s%s", header.key(), error_sign_settings);
                THEADERS.set(KAFKA_LIB_ERROR_HEADER,  new Varchar2(error_text));
            }
            // The table is keyed by header name, so repeated Kafka headers with the same key
            // collapse to the last one seen.
            THEADERS.set(new Varchar2(header.key()), new Varchar2(header_value));
        }
        return THEADERS;
    }
  
    // Конфигурация Producer'а
    public void INIT_PUT(Varchar2 VBROCKERS, constant.string_table_s TPROPS) {
        // Without MSG_TYPE the producer is set up for VARCHAR2 messages, so it is never
        // transactional.
        INIT_PUT(VBROCKERS, TPROPS, new ru.fentetec.platform.core.runtime.type.Number(0L));
    }

    public void INIT_PUT$def$(Varchar2 VBROCKERS, constant.string_table_s TPROPS,
	    ru.fentetec.platform.core.runtime.type.Number MSG_TYPE, String defaultValues) {
        // When the character at index 2 of defaultValues is '0', MSG_TYPE becomes 0; any other
        // character passes the given MSG_TYPE through.
        INIT_PUT(VBROCKERS, TPROPS, defaultValues.charAt(2) == '0'
        	? new ru.fentetec.platform.core.runtime.type.Number(0L) : MSG_TYPE);
    }
    @Redirect(proc = "INIT_PUT")
    public void INIT_PUT(Varchar2 VBROCKERS, constant.string_table_s TPROPS,
    	                ru.fentetec.platform.core.runtime.type.Number MSG_TYPE) {
        //вызов FINIT_PUT для закрытия предыдущего producer'а,
        //если он не закрыт
        if (producer != null)
    	FINIT_PUT();
        // Входные параметры
        if (VBROCKERS == null || VBROCKERS.isNull_booleanValue() || VBROCKERS.getValue().isEmpty())
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VBROCKERS_EMPTY_EXCEPTION);
        	
        // Validation runs after any earlier producer is closed, so a failed INIT_PUT still leaves
        // no producer behind.
        String brokerList = VBROCKERS.getValue();
        // Конфигурируем свойства producer
        Properties commonProperties = new Properties();
        // TPROPS is parsed first, so the serializer, transactional id and bootstrap settings put
        // below replace any same keys from TPROPS. The cft.* keys stay in the Properties given to
        // KafkaProducer.
        parseProperties(TPROPS, commonProperties);

       
        // Установка kafkaMessageSize							  
        try {
            // With no cft.chunk_size, getProperty returns null and Integer.valueOf throws; the
            // empty catch keeps the previous size.
            kafkaMessageSize = Integer.valueOf(commonProperties.getProperty(CHUNK_MAX_SIZE));
        }
        catch (Exception ex) {
        }
        //Транзакционная запись - только для CLOB, если не включён параметр cft.disable_transaction
        transactional = (MSG_TYPE.getIntValue() == 1)
            	&& !"true".equalsIgnoreCase(commonProperties.getProperty(DISABLE_TRANSACTION));
        
        // Example: MSG_TYPE 1 with cft.disable_transaction "TRUE" gives a non-transactional
        // producer. Each transactional INIT_PUT gets a new random transactional id.
        if (transactional) {
            commonProperties.put(ProducerConfig.TRANSACTIONAL_ID_CONFIG, UUID.randomUUID().toString());
        }
                						
        // Настройка сериализации значений
        commonProperties.put(ProducerConfig.KEY_SERIALIZER_CLASS_CONFIG, STRING_SERIALIZER);
        commonProperties.put(ProducerConfig.VALUE_SERIALIZER_CLASS_CONFIG, STRING_SERIALIZER);

        // Настройка брокеров
        commonProperties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG, brokerList);
	try {
            // initTransactions must run once before produceMessage can call beginTransaction on
            // this producer.
            producer = new KafkaProducer<String, String>(commonProperties);
            if (transactional) {
        	producer.initTransactions();
            }
		
	} catch (Exception ex) {
            log.error(String.format("Error while init transaction producer:%s. %s", ex.getMessage(),
        	    ex.getStackTrace().toString()));
            // Closing and resetting to null makes PUT report the missing INIT_PUT instead of using
            // a producer that failed to initialize.
            if (producer != null) {
                try {
                    producer.close(Duration.ofMillis(KAFKA_CLOSE_TIMEOUT_MS));
                } catch (Exception cex) {
                    log.error(String.format("Error while close producer :%s", cex.getMessage()));
                }
            }
            producer = null;
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, ex);
	}

	
    }
    

    public void INIT_GET(Varchar2 VBROCKERS, Varchar2 VTOPIC, Varchar2 VGROUP, 
	    constant.string_table_s TPROPS) {
	
	// Without DIRECTGET, GET rebuilds chunked messages.
	INIT_GET(VBROCKERS, VTOPIC, VGROUP, TPROPS, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    public void INIT_GET$def$(Varchar2 VBROCKERS, Varchar2 VTOPIC, 
	    Varchar2 VGROUP, constant.string_table_s TPROPS, ru.fentetec.platform.core.runtime.type.Boolean DIRECTGET,
	    String defaultValues) {

	// When the character at index 4 of defaultValues is '0', DIRECTGET becomes FALSE; otherwise
	// the given value is used.
	INIT_GET(VBROCKERS, VTOPIC, VGROUP, TPROPS,
		defaultValues.charAt(4) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : DIRECTGET);
    }

    @Redirect(proc = "INIT_GET")
    public void INIT_GET(Varchar2 VBROCKERS, Varchar2 VTOPIC, 
	    Varchar2 VGROUP, constant.string_table_s TPROPS, ru.fentetec.platform.core.runtime.type.Boolean DIRECTGET) {
	
        //вызов FINIT_GET для закрытия предыдущего consumer'а,
        //если он не закрыт
        if (consumer != null)
    	FINIT_GET();
        // Входные параметры
        if(VBROCKERS == null || VBROCKERS.isNull_booleanValue()
    	    	|| VBROCKERS.getValue().isEmpty() ) {
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VBROCKERS_EMPTY_EXCEPTION);
        }
        if( VTOPIC == null || VTOPIC.isNull_booleanValue() 
    	    	|| VTOPIC.getValue().isEmpty() ) {
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VTOPIC_EMPTY_EXCEPTION);
        }
        if( VGROUP == null || VGROUP.isNull_booleanValue()
                     || VGROUP.getValue().isEmpty()) {
	    throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VGROUP_EMPTY_EXCEPTION);
	}
        
        String brokerList = VBROCKERS.getValue();
        String topic = VTOPIC.getValue();
        String groupId = VGROUP.getValue();
        
        // Kept for the life of this consumer and read by every GET.
        this.directGet = DIRECTGET.booleanValue();

        // Конфигурируем свойства consumer
        Properties commonProperties = new Properties();
        // настройка десериализации
        commonProperties.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, STRING_DESERIALIZER);

        // Unlike INIT_PUT, these defaults go in before TPROPS is parsed, so a TPROPS entry with
        // the same key replaces the deserializer, group id or broker list.
        // ProducerConfig.BOOTSTRAP_SERVERS_CONFIG is the same key string the consumer reads.
        commonProperties.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, STRING_DESERIALIZER);
         	
        // Настройка идентификатора группы
        commonProperties.put(ConsumerConfig.GROUP_ID_CONFIG, groupId);

        //Настройка брокеров
    	commonProperties.put(ProducerConfig.BOOTSTRAP_SERVERS_CONFIG,
     	   		    		brokerList);
    
        // Свойства из словаря
        parseProperties(TPROPS, commonProperties);

    	
        // Инициализация consumer'a
        try {
        	consumer = new KafkaConsumer<String, String>(commonProperties);
            // VTOPIC may list several topics separated by commas, e.g. "a,b" subscribes to both.
            // Parts are not trimmed, so "a, b" yields " b".
            consumer.subscribe(Arrays.asList(topic.split(",")), new HandleRebalance(consumer));    
        } catch (Exception ex) {
            log.error(String.format("Error while subscribe consumer:%s. %s", ex.getMessage(),
             	    ex.getStackTrace().toString()));
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, ex);
        }
    	
    }

    // Публикация сообщения. Не возвращает значение.
    // Если сообщение не удалось сохранить в Kafka, генерируется соответствующее исключение. 
    public void PUT(KAFKA_RECORD MSG, ru.fentetec.platform.core.runtime.type.Boolean SYNC) {
	PUT(MSG, SYNC, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }
    
    public void PUT$def$(KAFKA_RECORD MSG, ru.fentetec.platform.core.runtime.type.Boolean SYNC,
	    ru.fentetec.platform.core.runtime.type.Boolean DIRECTSEND, String defaultValues) {
	PUT(MSG, SYNC, defaultValues.charAt(2) == '0' ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : DIRECTSEND);
    }
    
    @Redirect(proc = "PUT")
    public void PUT(KAFKA_RECORD MSG, ru.fentetec.platform.core.runtime.type.Boolean SYNC,
	    ru.fentetec.platform.core.runtime.type.Boolean DIRECTSEND) {

	// Error code -45550 marks a state or Kafka failure; -45551 marks bad input.
	if (producer == null)
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, INIT_PUT_EXCEPTION);

        // Входные параметры
        if (MSG.TOPIC == null || MSG.TOPIC.isNull_booleanValue()
	        || MSG.TOPIC.getValue().isEmpty() ) {
	    throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, 
		    VTOPIC_EMPTY_EXCEPTION);
        }
        // MSG_TYPE must be set; a value other than 0 or 1 is rejected below with the same VALUE
        // message.
        if(MSG.MSG_TYPE == null|| MSG.MSG_TYPE.isNull_booleanValue()) {
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, 
        	    VALUE_EMPTY_EXCEPTION);
	}
        
        String value = null;
        // Type 0 needs a non-empty MSG_STR, while type 1 only needs a non-null CLOB.
        if (MSG.MSG_TYPE.getIntValue() == 0) {
            // В value записываем VARCHAR2 сообщение
            if (MSG.MSG_STR == null || MSG.MSG_STR.isNull_booleanValue() || MSG.MSG_STR.getValue().isEmpty()) {
    		throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VALUE_EMPTY_EXCEPTION);
            }
            value = MSG.MSG_STR.getValue();
        } else if (MSG.MSG_TYPE.getIntValue() == 1) {
            // В value записываем CLOB сообщение
    	    if (MSG.MSG_CLOB == null || MSG.MSG_CLOB.isNull_booleanValue()) {
    		throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VALUE_EMPTY_EXCEPTION);
    	    }
    	    value = MSG.MSG_CLOB.getValue();
        } else {
    	    throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45551, VALUE_EMPTY_EXCEPTION);
        }
        
        // Подготовка к отправке записи
        String topicName = MSG.TOPIC.getValue();
        // The key goes through unchanged; produceMessage replaces a null or empty key with the
        // chunk uuid only when it splits the value.
        String key = (MSG.KEY == null) ? null : MSG.KEY
    	    .getValue();
        RecordHeaders headers = parseHeaders(MSG.HEADERS);
        boolean sync = SYNC.booleanValue();

        // Отправка записи
        produceMessage(topicName, key, value, headers, sync, DIRECTSEND.booleanValue());
    }
 
    // Получение массив объектов с сообщениями.
    // TIMEOUT - максимальное время ожидания записи(в мс) в кафке
    public KAFKA_RECORDS GET(ru.fentetec.platform.core.runtime.type.Number TIMEOUT) {
	// Without MSG_TYPE, records come back in MSG_STR.
	return GET(TIMEOUT, new ru.fentetec.platform.core.runtime.type.Number(0L));
    }
    
    public KAFKA_RECORDS GET$def$(ru.fentetec.platform.core.runtime.type.Number TIMEOUT,
	    ru.fentetec.platform.core.runtime.type.Number MSG_TYPE, String defaultValues) {
	// When the character at index 1 of defaultValues is '0', MSG_TYPE becomes 0; otherwise the
	// given value is used.
	return GET(TIMEOUT, defaultValues.charAt(1) == '0' ? new ru.fentetec.platform.core.runtime.type.Number(0L) : MSG_TYPE);
    }

    @Redirect(proc = "GET")
    public KAFKA_RECORDS GET(ru.fentetec.platform.core.runtime.type.Number TIMEOUT,
	    ru.fentetec.platform.core.runtime.type.Number MSG_TYPE) {
	
	if(consumer == null)
	    throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, INIT_GET_EXCEPTION);

	// TIMEOUT is taken as milliseconds for a single poll.
	int timeout = TIMEOUT.getIntValue();
	ConsumerRecords<String, String> records = consumeMessage(timeout);

	KAFKA_RECORDS TRECORDS = new KAFKA_RECORDS();
	// Increases only when a record is added, so keys stay contiguous even when chunk records are
	// held back.
	ru.fentetec.platform.core.runtime.type.Number i = new ru.fentetec.platform.core.runtime.type.Number(0);
	
        for (ConsumerRecord<String, String> record : records) {
            Headers headers = record.headers();
            Header uuidHeader = headers.lastHeader(CHUNK_UUID_KEY.getValue());
            String value = record.value();
            // Only records with a chunk uuid enter reassembly, and only when direct mode is off;
            // other records pass straight through.
            if (uuidHeader != null && !directGet) {
                String uuid = new String(uuidHeader.value());
                // Both index and count headers are expected whenever the uuid header is present.
                int index = Integer.parseInt(new String(headers.lastHeader(CHUNK_INDEX_KEY.getValue()).value()));
                int count = Integer.parseInt(new String(headers.lastHeader(CHUNK_COUNT_KEY.getValue()).value()));
                if (log.isTraceEnabled()) {
                    log.trace(String.format("get message %s. part %s of %s", uuid, index, count));
                }
                TreeMap<Integer, String> chunks;
                if (!chunkMap.containsKey(uuid)) {
                    chunks = new TreeMap<>();
                    chunkMap.put(uuid, chunks);
                    if (log.isTraceEnabled()) {
                        log.trace(String.format("create Array.size=%s", chunks.size()));
                    }
                }
                else {
                    chunks = chunkMap.get(uuid);
                    if (log.isTraceEnabled()) {
                        log.trace(String.format("get Array.size=%s", chunks.size()));
                    }
                }
                // A chunk delivered again overwrites its own index, so it does not increase the
                // size.
                chunks.put(index, value);
                // Example with count 3: chunks 0, 1 and 2 in order give sizes 1, 2 and 3, and the
                // third completes the value. If chunk 2 arrives while 1 is missing, the size is 2
                // with index == count-1, so an error is logged and the partial entry is dropped.
                if (chunks.size() < count) {
                    if (index == count - 1) {
                        log.error(String.format("An error occurred while processing a large message. key: %s, uuid: %s, chunk_count: %s",
                                record.key(), uuid, count));
                        // очистка мапы от chunks
                        chunkMap.remove(uuid);
                    }   
                    // Пока пришли не все chunks, ждём остальные
                    continue;   
                }
                log.info(String.format("Successfuly processed large message. key: %s, uuid: %s, chunk_count: %s",
                        record.key(), uuid, count));
                // TreeMap iteration joins the chunks in ascending index order, whatever order they
                // arrived in.
                value = "";
                for (Map.Entry<Integer, String> kv:chunks.entrySet()) {
                    value += kv.getValue();
                }
                if (log.isTraceEnabled()) {
                    log.trace(String.format("get full message. size=%s", value.length()));
                }
                chunkMap.remove(uuid);
            }
            // A rebuilt message takes its key, partition, timestamp and headers, including the
            // chunk headers, from the last chunk record processed.
            KAFKA_RECORD cr = new KAFKA_RECORD();
            cr.KEY.assign(record.key());
            cr.PARTITION.assign(record.partition());
            // record.timestamp() is epoch milliseconds, wrapped in a Timestamp for the runtime
            // Date.
            cr.TIMESTAMP_.assign(new Date(new Timestamp(record.timestamp())));
            cr.TOPIC.assign(record.topic());
            cr.HEADERS.assign(transformHeaders(headers));
            // Type 0 stores values of up to 32000 characters; a longer value leaves MSG_STR empty
            // and sets CFT_ERROR. Type 1 stores into the CLOB, and any other type leaves both
            // empty, though the record is still added.
            if (MSG_TYPE.getIntValue() == 0) {
        	if (value.length() <= MSG_STR_SIZE) {
        	    try {
                        cr.MSG_STR.assign(value);
        	    } catch (Exception e) {
        	        throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, e);
        	    }
        	} else {
                    value = "";
                    cr.MSG_STR.assign(value);

        	    String error_text = "Message value size exceeds maximum size of varchar2 value so it can not be processed by varchar2 consumer.";
                    cr.HEADERS.set(KAFKA_LIB_ERROR_HEADER, new Varchar2(error_text));
        	}
	    } else if (MSG_TYPE.getIntValue() == 1) {
	        cr.MSG_CLOB.assign(new Varchar2(value));
	    }
	    TRECORDS.set(i, cr);
	    i.assign(i.add(1));
	}
        return TRECORDS;
    }
 
    //подтверждение приёма сообщений
    @Redirect(proc = "GET_COMMIT")
    public void GET_COMMIT() {
	if (consumer == null)
	    throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, INIT_GET_EXCEPTION);
	
	try {
	    // Commits the offsets of everything the last poll returned, including chunks still waiting
	    // in chunkMap.
	    consumer.commitSync();
        } catch (Exception e) {
            log.error(String.format("Error while commit consumer:%s. %s", e.getMessage(),
        	    e.getStackTrace().toString()));
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, e);
        }
    }
    
 // Закрытие соединения с Кафкой
    @Redirect(proc = "FINIT_PUT")
    public void FINIT_PUT() {
	// Does nothing when no producer is open, so INIT_PUT can call it without checking.
	if (producer == null)
	    return;
	
	try {
	    // Waits up to 30 seconds for pending sends to finish before closing.
	    producer.close(Duration.ofMillis(KAFKA_CLOSE_TIMEOUT_MS));
        } catch (Exception e) {
            log.error(String.format("Error while close producer :%s. %s", e.getMessage(),
        	    e.getStackTrace().toString()));
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, e);
        } finally {
            // Resets even when close fails, so a later INIT_PUT starts fresh instead of closing
            // the same producer again.
            producer = null;
        }
    }
    
    @Redirect(proc = "FINIT_GET")
    public void FINIT_GET() {
	if (consumer == null)
	    return;
	
	try {
	    // chunkMap is not cleared here, so partial chunks stay on this object across a new
	    // INIT_GET.
	    consumer.close();
        } catch (Exception e) {
            log.error(String.format("Error while close consumer:%s. %s", e.getMessage(),
        	    e.getStackTrace().toString()));
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, e);
        } finally {
            consumer = null;
        }
    }
    
    /** запись записи в Kafka
     * @param topicName - топик
     * @param key - ключ
     * @param value - сообщение
     * @param headers - заголовки
     * @param sync - режим добавления сообщения - асинхронное/синхронное
     * @param directSend - отправка без разбиения на части
     * @return <code>true</code>, если сообщение отправлено */
    public boolean produceMessage(String topicName, String key, String value,
	    RecordHeaders headers, boolean sync, boolean directSend) { 
	// All lengths are in characters; chunk sizes in bytes depend on the serializer's encoding.
	int valueLength = value.length();
	try {
	    // With a transaction, all chunks of one value are committed or aborted together.
	    if (transactional)
		producer.beginTransaction();
	    // Example with kafkaMessageSize 100000: a 250000-character value becomes chunks of 100000,
	    // 100000 and 50000 with count "3" and indexes 0 to 2. A value of exactly 100000 is sent
	    // whole.
	    if (valueLength > kafkaMessageSize && !directSend) {
		String uuid = UUID.randomUUID().toString();
		if (key == null || key.isEmpty())
		    // без ключа используется uuid сообщения
		    key = uuid;
		headers.add(CHUNK_UUID_KEY.getValue(), uuid.getBytes());
		// Разбиение сообщения
		List<String> chunks = generateChunks(value);
		// The count header goes on the shared headers once, before the per-chunk copies are made.
		headers.add(CHUNK_COUNT_KEY.getValue(),
			String.valueOf(chunks.size()).getBytes());
		int index = 0;
		for (String chunk : chunks) {
		    // Each chunk gets its own copy, so it carries exactly one index header instead of
		    // gathering one per earlier chunk.
		    RecordHeaders chunkHeaders = new RecordHeaders(headers);
		    chunkHeaders.add(CHUNK_INDEX_KEY.getValue(),
			    String.valueOf(index++).getBytes());
		    produceOneMessage(topicName, key, chunk, chunkHeaders, sync);
		}
	    } else {
		produceOneMessage(topicName, key, value, headers, sync);
	    }
	    if (transactional)
		producer.commitTransaction();
	    return true;
	} catch (KafkaException | CoreRuntimeException ex) {
	    log.error(String.format(
		    "Error while produce or commit message:%s. %s", ex.getMessage(),
		    ex.getStackTrace().toString()));
	    if (transactional) {
		try {
		    // An abort failure is only logged, so the original error is the one that reaches the
		    // caller.
		    producer.abortTransaction();
		} catch (KafkaException kex) {
		    log.error(String.format("Error while abort producer:%s. %s", kex.getMessage(),
				kex.getStackTrace().toString()));
		}
	    }
            if (ex instanceof CoreRuntimeException)
                throw (CoreRuntimeException) ex;
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, ex);
	}
    }

    /**
     * отправка одного сообщения 
     * @param topicName	имя топика
     * @param key ключ
     * @param value значение
     * @param headers заголовки
     * @param sync синхронно/асинхронно
     */
    public boolean produceOneMessage(String topicName, String key, String value, 
    		RecordHeaders headers, boolean sync) {

	try {
	    // Partition is null, so the producer's partitioner chooses it from the key.
	    ProducerRecord<String, String> rec = new ProducerRecord<>(topicName, null, key, value, headers);
	    Future<RecordMetadata> result = producer.send(rec);
	    
	    if (sync) {
		// In sync mode this blocks until the broker acknowledges and turns a send failure into
		// ExecutionException. In async mode the future is not examined here.
		result.get();
	    }
	    return true;
	} catch (InterruptedException | ExecutionException
		| ProducerFencedException | OutOfOrderSequenceException
		| AuthorizationException ex) {
	    throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, ex);
	}
    }

    private List<String> generateChunks(String value) {
        // Guava yields pieces of exactly kafkaMessageSize characters, with a shorter last piece,
        // and rejects a size that is not positive.
        return Splitter.fixedLength(kafkaMessageSize).splitToList(value);
    }
    
    /** чтение сообщений из Kafka
     * @param timeout - таймаут получения сообщений
     * @return массив сообщений */
    public ConsumerRecords<String, String> consumeMessage(int timeout) {
    	try {
            // Blocks for up to timeout milliseconds and may return an empty set; any failure is
            // wrapped with -45550.
            return consumer.poll(Duration.ofMillis(timeout));
        }
        catch (Exception ex) {
            throw new CoreRuntimeException(RUNTIME_KAFKA_LIB, -45550, ex);
        }
    }
    
    /**
     * Nothing to prepare; Kafka connections are created only by INIT_PUT and INIT_GET.
     */
    public void initialize() {
    }
    
    public String getClassId() {
    	// Matches the "RUNTIME" part of the RUNTIME.KAFKA_LIB prefix used by this class's
    	// exceptions.
    	return "RUNTIME";
    }

    public String getShortName() {
    	return "KAFKA_LIB";
    }

}
