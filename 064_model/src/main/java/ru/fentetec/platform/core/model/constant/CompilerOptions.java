/*
 * Keeps one byte per compiler option, indexed by the option's mapping value, and converts the
 * vector to and from a string of hex digits. The non-legacy constructors set the same defaults;
 * the string constructors then overwrite slots left to right, so a short string leaves the tail at
 * its defaults. toString writes the form the parser reads.
 */
package ru.fentetec.platform.core.model.constant;

public class CompilerOptions {

	private byte[] props;

	public CompilerOptions() {
		super();
		// Twenty slots cover mapping values 0 through 19; with these defaults toString gives
		// 01111011100111FF0000, slots 14 and 15 holding 15.
		props = new byte[20];
		props[Integer.parseInt(CompilerOption.CALCULATE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.OPTIMIZE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.QUERY_UNIQUE_RESULT.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CACHE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CHECK_TYPE_COMPATIBILITY.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.THIS_PLSQL_LOCK.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CHECK_OBJECT_CHANGES.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.ARCHIVE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.QUERY_REVERSED_TABLE_LIST.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.THIS_ASSERT_NULL.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CALCULATE_ALL.getMappingValue())] = 15;
		props[Integer.parseInt(CompilerOption.OPTIMIZE_ALL.getMappingValue())] = 15;
	}

	public CompilerOptions(String sProps) {
		this(sProps, false);
	}

	public CompilerOptions(String sProps, boolean isUsedOldPropsForSpecialProps) {
		super();
		props = new byte[20];
		props[Integer.parseInt(CompilerOption.CALCULATE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.OPTIMIZE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.QUERY_UNIQUE_RESULT.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CACHE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CHECK_TYPE_COMPATIBILITY.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.THIS_PLSQL_LOCK.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CHECK_OBJECT_CHANGES.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.ARCHIVE.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.QUERY_REVERSED_TABLE_LIST.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.THIS_ASSERT_NULL.getMappingValue())] = 1;
		props[Integer.parseInt(CompilerOption.CALCULATE_ALL.getMappingValue())] = 15;
		props[Integer.parseInt(CompilerOption.OPTIMIZE_ALL.getMappingValue())] = 15;

		if(sProps == null || sProps.isEmpty()) {
			return;
		}
		
		// In legacy mode a shorter string swaps in a zeroed vector of its own length and drops the
		// defaults above, so any option indexed at or past that length then throws in get or set.
		if (isUsedOldPropsForSpecialProps) {
			// shorter legacy value: the vector takes the string's length
			if (sProps.length() < props.length) {
				props = new byte[sProps.length()];
			}
		} 
		
		// Each character is one hex digit for one slot: "1F0" sets slots 0, 1 and 2 to 1, 15 and
		// 0. A non-hex character throws NumberFormatException, and a string longer than the vector
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < sProps.length(); i++) {
			this.props[i] = Byte.parseByte(sProps.substring(i, i + 1), 16);
		}
	}

	public byte get(CompilerOption option) {
		int pos = Integer.parseInt(option.getMappingValue());
		return props[pos];
	}

	public void set(CompilerOption option, boolean value) {
		set(option, (byte) (value ? 1 : 0));
	}
	
	public void set(CompilerOption option, byte value) {
		int pos = Integer.valueOf(option.getMappingValue());
		props[pos] = value;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < props.length; i++) {
			// Values 0 to 15 print as one digit each, so the string parses back slot for slot;
			// larger or negative bytes print as two digits and shift every later slot.
			sb.append(String.format("%X", props[i]));
		}
		return sb.toString();
	}
}
