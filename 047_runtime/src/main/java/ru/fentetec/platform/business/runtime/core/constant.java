/*
 * Defines indexed collection types used by the runtime. NumberTable and StringTable can start
 * empty, copy another table of their own kind, or be filled from a converter reference, taking
 * each element's id in turn and storing it under keys 1 to count. Each table creates its own
 * element values and can return a new table filled with its contents. REPORT_CURSOR gives report
 * code a cursor type of its own.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.type.ConverterRef;
import ru.fentetec.platform.business.runtime.type.ConverterRefWithStringId;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.TableKey;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@SuppressWarnings("unused")
public class constant extends ru.fentetec.platform.core.packages.constant {

	private static final long serialVersionUID = 7467957114278462903L;

	@SuppressWarnings("squid:S2694")
	public static class REPORT_CURSOR extends RefCursor {
	}
	
	public constant(){
		super(new CorePackageProviderImpl());
	}
	
	/**
	 * Table of Number values keyed by index.
	 */
	public static class NumberTable extends ru.fentetec.platform.core.packages.constant.NumberTable {

		private static final long serialVersionUID = 1L;

		public NumberTable(){
			super();
		}

		public NumberTable(NumberTable other){
			this();
			assign(other);
		}

		/**
		 * A ConverterRef's ids are stored as they are, while a ConverterRefWithStringId's string
		 * ids go through Number's String constructor. For a reference with count 3, keys 1, 2 and
		 * 3 are filled. Any other type, including null since instanceof fails, throws
		 * CoreRuntimeException.
		 */
		@SuppressWarnings("JavaDoc")
		public NumberTable(Object other){
			this();
			if (other instanceof ConverterRef){
				for(int i = 1; i <= ((ConverterRef) other).count().getIntValue(); i++){
					set(new ru.fentetec.platform.core.runtime.type.Number(i), ((ConverterRef) other).get(new ru.fentetec.platform.core.runtime.type.Number(i)).getId());
				}
			}else if(other instanceof ConverterRefWithStringId){
				for(int i = 1; i <= ((ConverterRefWithStringId) other).count().getIntValue(); i++){
					set(new ru.fentetec.platform.core.runtime.type.Number(i), new ru.fentetec.platform.core.runtime.type.Number(((ConverterRefWithStringId) other).get(new ru.fentetec.platform.core.runtime.type.Number(i)).getId().getValue()));
				}
			}else if(other instanceof NumberTable){
				this.assign((NumberTable)other);
			}
			else{
				throw new CoreRuntimeException("");
			}
        }

		@Override
		protected ru.fentetec.platform.core.runtime.type.Number createValue(){
			return new ru.fentetec.platform.core.runtime.type.Number();
		}

		/**
		 * Returns a new table filled through assign, typed as NumberTable, not as the base type.
		 */
		@Override
		public NumberTable copy(){
			NumberTable tbl = new NumberTable();
			tbl.assign(this);
			return tbl;
		}
	}

    /**
     * Table of Varchar2 values keyed by index.
     */
    public static class StringTable extends ru.fentetec.platform.core.packages.constant.StringTable {
        private static final long serialVersionUID = 1L;

        public StringTable(){
            super();
        }


		public StringTable(StringTable other){
			this();
			assign(other);
		}

		@SuppressWarnings("JavaDoc")
		public StringTable(Object other){
			this();
			if (other instanceof ConverterRef){
				for(int i = 1; i <= ((ConverterRef) other).count().getIntValue(); i++){
					set(new ru.fentetec.platform.core.runtime.type.Number(i), ((ConverterRef) other).get(new ru.fentetec.platform.core.runtime.type.Number(i)).getId().toVarchar2());
				}
			}else if(other instanceof ConverterRefWithStringId){
				for(int i = 1; i <= ((ConverterRefWithStringId) other).count().getIntValue(); i++){
					set(new ru.fentetec.platform.core.runtime.type.Number(i), ((ConverterRefWithStringId) other).get(new ru.fentetec.platform.core.runtime.type.Number(i)).getId());
				}
			}else if(other instanceof StringTable){
				this.assign((StringTable)other);
			}
			else{
				throw new CoreRuntimeException("");
			}
        }

		@Override
        protected Varchar2 createValue() {
            return new Varchar2();
        }

		@Override
		public StringTable copy(){
			StringTable tbl = new StringTable();
			tbl.assign(this);
			return tbl;
		}
    }
}
