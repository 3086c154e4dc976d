/*
 * Exercises the static UnsignedNumber helpers: text parsing into fixed-width types, hex and ASCII
 * formatting, row formatting of arrays, and packing numbers into byte arrays in either byte order.
 * Parsed text is read as an unsigned bit pattern and then narrowed to the target type. ZeroFill is
 * static state shared by every formatter, so a test that turns it on relies on the @After reset to
 * keep its padding out of later tests.
 */
package PrisaNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

public class UnsignedNumberTest {

	/**
	 * Runs after every test, whatever order JUnit picks, so padding never leaks between tests.
	 */
	@After
	public void zeroFillOff() {
		UnsignedNumber.ZeroFill(false);
	}

	@Test
	public void parsesHexAndDecimalText() {
		// A "0x" prefix in either case selects hex, otherwise decimal after surrounding spaces are
		// trimmed.
		assertEquals(0x1234L, UnsignedNumber.StringToLong("0x1234"));
		assertEquals(1234L, UnsignedNumber.StringToLong(" 1234 "));
		// "0XFFFFFFFF" sets all 32 bits, so the int reads back as -1, and decimal 255 narrows to
		// byte 0xFF.
		assertEquals(-1, UnsignedNumber.StringToInt("0XFFFFFFFF"));
		assertEquals((short) 0x8000, UnsignedNumber.StringToShort("0x8000"));
		assertEquals((byte) 0xFF, UnsignedNumber.StringToByte("255"));
		// The Hex* parsers take hex digits even without a prefix.
		assertEquals((byte) 0x1F, UnsignedNumber.HexStringToByte("1f"));
	}

	@Test
	public void singleDigitDecimalIsNotTakenForPrefix() {
		// A lone digit is shorter than the two-character prefix and must still parse as plain
		// decimal.
		assertEquals(0L, UnsignedNumber.StringToLong("0"));
		assertEquals(0, UnsignedNumber.StringToInt("0"));
		assertEquals((short) 7, UnsignedNumber.StringToShort("7"));
		assertEquals((byte) 0, UnsignedNumber.StringToByte("0"));
	}

	@Test
	public void hexDigitLimitsAndBadDigits() {
		// Limits count digits after the prefix, not the value: 16 digits fill a long, while 17
		// throw even though the leading zeros keep the value at 1; int allows 8, short 4 and byte
		// 2.
		assertEquals(-1L, UnsignedNumber.HexStringToLong("0xffffffffffffffff"));
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToLong("0x00000000000000001"));
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToInt("0x000000001"));
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToShort("12345"));
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToByte("0x123"));
		// A non-hex digit, or a prefix with no digits after it, also throws.
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToInt("12g4"));
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToShort("0x"));
		// Decimal text above the signed int range throws, unlike hex text that sets the same 32
		// bits.
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.StringToInt("4294967295"));
	}

	@Test
	public void formatsHexAndAscii() {
		// With zero fill off, output is lowercase hex with no leading zeros.
		assertEquals("ff", UnsignedNumber.LongToHexString(255L));
		assertEquals("1234", UnsignedNumber.IntToHexString(0x1234));
		assertEquals("8000", UnsignedNumber.ShortToHexString((short) 0x8000));
		assertEquals("5", UnsignedNumber.ByteToHexString((byte) 5));
		// A printable byte comes back as its character; others come back as lowercase hex in angle
		// brackets, so 0x0A gives "<a>" and 0x80 gives "<80>".
		assertEquals("A", UnsignedNumber.ByteToAsciiString((byte) 'A'));
		assertEquals("<a>", UnsignedNumber.ByteToAsciiString((byte) 0x0A));
		assertEquals("<80>", UnsignedNumber.ByteToAsciiString((byte) 0x80));
	}

	@Test
	public void negativeValuesAndZeroFill() {
		// Negative values print as their full-width two's-complement bits: -256L gives fourteen
		// f's then 00.
		assertEquals("ffffffffffffff00", UnsignedNumber.LongToHexString(-256L));
		assertEquals("ffff0000", UnsignedNumber.IntToHexString(-65536));
		// With ZeroFill on, output is padded to the type's width: 16 digits for long, 8 for int, 4
		// for short and 2 for byte.
		UnsignedNumber.ZeroFill(true);
		assertEquals("00000000000000ff", UnsignedNumber.LongToHexString(255L));
		assertEquals("00001234", UnsignedNumber.IntToHexString(0x1234));
		assertEquals("000a", UnsignedNumber.ShortToHexString((short) 0x0A));
		assertEquals("05", UnsignedNumber.ByteToHexString((byte) 5));
	}

	@Test
	public void longToHexStringBySize() {
		// The size in bits masks the value, so 0x1FF at 8 bits keeps "ff". A size other than 8,
		// 16, 32 or 64, such as 12, returns "BADBADBAD".
		assertEquals("ff", UnsignedNumber.LongToHexString(0x1FFL, 8));
		assertEquals("8000", UnsignedNumber.LongToHexString(0x8000L, 16));
		assertEquals("ffffffff", UnsignedNumber.LongToHexString(-1L, 32));
		assertEquals("ffffffffffffffff", UnsignedNumber.LongToHexString(-1L, 64));
		assertEquals("BADBADBAD", UnsignedNumber.LongToHexString(1L, 12));
		UnsignedNumber.ZeroFill(true);
		// Padding follows the given size, so 16 bits gives 4 digits.
		assertEquals("1234", UnsignedNumber.LongToHexString(0x1234L, 16));
	}

	@Test
	public void formatsRowsAsHexDecimalAndAscii() {
		byte[] bytes = { 1, (byte) 0xFF, 'A', 0x0A };
		// Rows take a start index and element count, and put the separator after every element
		// including the last.
		assertEquals("ff 41 ", UnsignedNumber.ByteArrayToHexRow(bytes, 1, 2, " "));
		// A count past the array end stops at the last element, so 20 requested prints 4. Decimal
		// rows are signed, so 0xFF prints as -1.
		assertEquals("1,-1,65,10,", UnsignedNumber.ByteArrayToDecimalRow(bytes, 0, 20, ","));
		assertEquals("A<a>", UnsignedNumber.ByteArrayToAsciiRow(bytes, 2, 5, ""));
		assertEquals("ffffffff 10 ", UnsignedNumber.IntArrayToHexRow(new int[] { -1, 16 }, 0, 2, " "));
		assertEquals("-32768 ", UnsignedNumber.ShortArrayToDecimalRow(new short[] { (short) 0x8000 }, 0, 1, " "));
		UnsignedNumber.ZeroFill(true);
		assertEquals("0000000000000001 ", UnsignedNumber.LongArrayToHexRow(new long[] { 1L }, 0, 1, " "));
	}

	@Test
	public void rowsRejectBadStartAndRowLength() {
		long[] values = { 1L, 2L, 3L };
		// Bad arguments come back as a message string instead of an exception: a negative start,
		// or a row length of 0 or 21, while 20 passes above. A start past the end gives an empty
		// string.
		assertEquals("INVALID start VALUE: -1", UnsignedNumber.LongArrayToDecimalRow(values, -1, 2, " "));
		assertEquals("INVALID row_length VALUE:21", UnsignedNumber.LongArrayToDecimalRow(values, 0, 21, " "));
		assertEquals("INVALID row_length VALUE:0", UnsignedNumber.ShortArrayToHexRow(new short[] { 1 }, 0, 0, " "));
		assertEquals("", UnsignedNumber.IntArrayToDecimalRow(new int[] { 1 }, 3, 1, " "));
	}

	@Test
	public void numbersGoIntoByteArraysAndBack() {
		byte[] bytes = new byte[6];
		// False writes the most significant byte first at the offset and leaves the bytes around
		// it alone. Reading with true reverses them into 0x78563412.
		UnsignedNumber.IntToByteArray(0x12345678, bytes, 1, false);
		assertArrayEquals(new byte[] { 0, 0x12, 0x34, 0x56, 0x78, 0 }, bytes);
		assertEquals(0x12345678, UnsignedNumber.ByteArrayToInt(bytes, 1, false));
		assertEquals(0x78563412, UnsignedNumber.ByteArrayToInt(bytes, 1, true));
	}

	@Test
	public void writersAndReadersAgreeOnEndian() {
		byte[] bytes = new byte[8];
		// True means least significant byte first.
		UnsignedNumber.ShortToByteArray((short) 0x1234, bytes, 0, true);
		assertArrayEquals(new byte[] { 0x34, 0x12 }, new byte[] { bytes[0], bytes[1] });
		assertEquals((short) 0x1234, UnsignedNumber.ByteArrayToShort(bytes, 0, true));
		UnsignedNumber.ShortToByteArray((short) 0x1234, bytes, 0, false);
		assertEquals((short) 0x1234, UnsignedNumber.ByteArrayToShort(bytes, 0, false));
		UnsignedNumber.IntToByteArray(0x12345678, bytes, 0, true);
		assertEquals(0x12345678, UnsignedNumber.ByteArrayToInt(bytes, 0, true));
		UnsignedNumber.LongToByteArray(0x0102030405060708L, bytes, 0, true);
		assertArrayEquals(new byte[] { 8, 7, 6, 5, 4, 3, 2, 1 }, bytes);
		assertEquals(0x0102030405060708L, UnsignedNumber.ByteArrayToLong(bytes, 0, true));
		UnsignedNumber.LongToByteArray(0x0102030405060708L, bytes, 0, false);
		assertEquals(0x0102030405060708L, UnsignedNumber.ByteArrayToLong(bytes, 0, false));
	}

	@Test
	public void byteArrayRangeIsCheckedBeforeWriting() {
		byte[] bytes = { 9, 9, 9 };
		// The length is checked before writing: an int needs 4 bytes but only 3 exist, so it
		// throws and the array is unchanged. Reads that run past the end throw the same type.
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.IntToByteArray(1, bytes, 0, true));
		assertArrayEquals(new byte[] { 9, 9, 9 }, bytes);
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.ByteArrayToShort(bytes, 2, false));
		assertThrows(NumberFormatException.class, () -> UnsignedNumber.ByteArrayToLong(bytes, 0, false));
	}

	@Test
	public void endianTextSelectsByteOrder() {
		byte[] bytes = new byte[2];
		// These overloads take the order from the endian name in any case and use the whole array
		// length. A 2-byte array keeps only the low 16 bits, so 0x12345678 stored BIG becomes 56
		// 78 and reads back as 0x5678.
		UnsignedNumber.LongToByteArray("little", 0x0102L, bytes);
		assertArrayEquals(new byte[] { 2, 1 }, bytes);
		assertEquals(0x0102L, UnsignedNumber.ByteArrayToLong("LITTLE", bytes));
		UnsignedNumber.LongToByteArray("BIG", 0x12345678L, bytes);
		assertArrayEquals(new byte[] { 0x56, 0x78 }, bytes);
		assertEquals(0x5678L, UnsignedNumber.ByteArrayToLong("BIG", bytes));
	}
}
