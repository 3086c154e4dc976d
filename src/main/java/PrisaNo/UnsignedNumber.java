package PrisaNo;

//
// Conversion utilities for unsigned numbers (8-bit, 16-bit, 32-bit and 64-bit.)
// Java doesn't really have unsigned types, so some of the methods here
// have to cheat quite a bit.
//
public class UnsignedNumber
{

  /**
   * This flag is shared by every caller of the long, int, short and byte hex formatters and the
   * hex row methods built on them. It stays in force until the next ZeroFill call. Decimal and
   * ASCII output ignore it. It is off by default, so non-negative values print without leading
   * zeros.
   */
  private static boolean _zero_fill = false;
  /**
   * Entry n holds n zeros, for n = 0..16. Callers index it with the target width minus the digit
   * count, so that difference must stay in this range.
   */
  private static String[] _filler =
    { "",
      "0","00","000","0000", // 1,2,3,4
      "00000","000000","0000000","00000000", // 5,6,7,8
      "000000000","0000000000","00000000000","000000000000", // 9,10,11,12
      "0000000000000","00000000000000","000000000000000","0000000000000000" }; // 13,14,15,16

  public static void ZeroFill (boolean fill)
  {
    _zero_fill = fill;
  }

  //
  // This is for converting unsigned Integer strings of up to
  // 16 hex digits.
  //
  public static long StringToLong (String unsigned_number_string)
    throws NumberFormatException
  {
    String un_string;
    un_string = unsigned_number_string.trim();
    // Only a "0x" or "0X" prefix selects the unsigned hex path; anything else goes to the signed
    // Long.parseLong. Decimal input above 9223372036854775807 therefore throws, while hex up to
    // 0xFFFFFFFFFFFFFFFF comes back as a negative long.
    if ((un_string.length()>1)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      return HexStringToLong(un_string);
    else
      return Long.parseLong(un_string);
  }

  //
  // This is for converting hex unsigned Integer strings of up to 16 digits.
  //
  // It presumes that all hex strings are prefixed by '0x'.  If this is
  // absent, the method will assume an unprefixed string.
  //
  public static long HexStringToLong (String unsigned_number_string)
    throws NumberFormatException
  {
    String un_string;
    int start = 0;
    int i;
    long return_value = 0L;
    un_string = unsigned_number_string.trim();
    // The prefix is stripped only when at least one character follows it. A bare "0x" keeps start
    // at 0, so its 'x' fails the digit test and throws.
    if ((un_string.length()>2)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      start = 2;
    // Reject numbers that are larger than 0xFFFFFFFFFFFFFFFF
    if ((un_string.length()-start)>16)
      throw new NumberFormatException(unsigned_number_string);
    // Leading zeros count toward the 16-digit limit, so "0x00000000000000001" (17 digits) is
    // rejected even though its value is 1.
    for (i = start; i<un_string.length(); i++)
    {
      // Letters must fall in A-F in either case. Any other non-digit, such as a sign or an
      // embedded space, throws with the untrimmed input as the message.
      if ((!Character.isDigit(un_string.charAt(i)))&&((Character.toUpperCase(un_string.charAt(i))<'A')||(Character.toUpperCase(un_string.charAt(i))>'F')))
                            throw new NumberFormatException(unsigned_number_string);
      return_value *= 16;
      // Sixteen digits fill all 64 bits, so "ffffffffffffffff" returns -1 and "8000000000000000"
      // returns Long.MIN_VALUE, with the unsigned bit pattern intact.
      return_value += Character.digit(un_string.charAt(i),16);
    }
    return return_value;
  }

  //
  // LongToHexString() -- <rtn> 16 character string of hex digits
  //
  // Performs special signed to unsigned conversions for negative numbers.
  //
  public static String LongToHexString (long long_number)
  {
    String return_string;
    long [] number = new long[4];
    String[] section = new String[4];
    // When the input is positive, it can just use the built-in
    // routine.
    if (long_number>=0)
    {
      // Long.toHexString of a non-negative long has 1 to 16 digits, so the filler index stays
      // within 0..15. For example, 255 gives "ff", or "00000000000000ff" with ZeroFill on.
      if (_zero_fill)
        return_string = _filler[16-(Long.toHexString(long_number)).length()]+Long.toHexString(long_number);
      else
        return_string = Long.toHexString(long_number);
    }
    // Convert negative longs into four separate 16-bit unsigned longs and
    // then convert those into their respective hex strings.
    else
    {
      // A negative long has its top bit set, so this section is always at least 0x8000 and never
      // zero. The padding tests below therefore always pass, and a negative input always yields 16
      // digits whatever ZeroFill says. Example: -1 gives "ffffffffffffffff" and -256 gives
      // "ffffffffffffff00".
      number[0] = (long_number>>48);
      // The arithmetic shift copies the sign bit into the high bits; the mask keeps each section
      // in 0..0xFFFF so it prints as at most four digits.
      number[0] &= 0x000000000000FFFF;
      section[0] = Long.toHexString(number[0]);
      if (_zero_fill)
        section[0] = _filler[4-section[0].length()]+section[0];
      number[1] = (long_number>>32);
      number[1] &= 0x000000000000FFFF;
      section[1] = Long.toHexString(number[1]);
      if ((_zero_fill)||(number[0]>0))
        section[1] = _filler[4-section[1].length()]+section[1];
      number[2] = (long_number>>16);
      number[2] &= 0x000000000000FFFF;
      section[2] = Long.toHexString(number[2]);
      if ((_zero_fill)||(number[0]>0)||(number[1]>0))
        section[2] = _filler[4-section[2].length()]+section[2];
      // 16-bit signed integers must be &ed with 0xFFFF to convert them to
      // 16-bit unsigned integers.
      number[3] = (long_number);
      number[3] &= 0x000000000000FFFF;
      section[3] = Long.toHexString(number[3]);
      if ((_zero_fill)||(number[0]>0)||(number[1]>0)||(number[2]>0))
        section[3] = _filler[4-section[3].length()]+section[3];
      return_string = section[0]+section[1]+section[2]+section[3];
    }
    return return_string;
  }

  //
  // LongToHexString() -- <rtn> 2, 4, 8, or 16 character string of hex digits
  //
  // Performs special signed-to-unsigned conversions for negative numbers.
  //
  public static String LongToHexString (long long_number,
                                        int size)
  {
    String return_string = null;
    byte byte_number;
    short short_number;
    int int_number;
    // size is a bit width. The value is cut to its low 8, 16, 32 or 64 bits before formatting, so
    // 0x1FF with size 8 gives "ff" and -1L with size 32 gives "ffffffff". Any width other than 8,
    // 16, 32 or 64 prints to System.err and returns the text "BADBADBAD" instead of throwing.
    switch(size)
    {
      case 8:
        byte_number = (byte) (long_number&0x00000000000000FFL);
        return_string = ByteToHexString (byte_number);
        break;
      case 16:
        short_number = (short) (long_number&0x000000000000FFFFL);
        return_string = ShortToHexString (short_number);
        break;
      case 32:
        int_number = (int) (long_number&0x00000000FFFFFFFFL);
        return_string = IntToHexString (int_number);
        break;
      case 64:
        return_string = LongToHexString (long_number);
        break;
      default:
        System.err.println ("UnsignedNumber.LongToHexString() invalid size: "+Integer.toString(size));
        return_string = "BADBADBAD";
        break;
    }
    return return_string;
  }

  //
  // Stores a long into a byte array, least significant byte first when
  // endian is "LITTLE", most significant byte first otherwise.
  //
  public static void LongToByteArray (String endian,
                                      long value,
                                      byte [] byte_array)
  {
    // Any endian text other than "LITTLE", in any letter case, is treated as big-endian, and a
    // null endian throws NullPointerException. A shorter array keeps only the low bytes:
    // 0x12345678 in 2 bytes big-endian gives {0x56, 0x78}. In an array longer than 8, the
    // arithmetic shift fills the extra high-order bytes with 0x00 for a non-negative value and
    // 0xFF for a negative one.
    long return_value = value;
    int i;
    if (byte_array.length>8)
      System.err.println ("UnsignedNumber.LongByteArrayToLong : byte_array.length = "+byte_array.length);
    for (i = 0; i<byte_array.length; i++)
    {
      if (endian.equalsIgnoreCase("LITTLE"))
        byte_array[i] = (byte)(return_value&0xFFL);
      else
        byte_array[byte_array.length-1-i] = (byte)(return_value&0xFFL);
      return_value >>= 8;
    }
  }

  //
  // Builds a long from a byte array, least significant byte first when
  // endian is "LITTLE", most significant byte first otherwise.
  //
  public static long ByteArrayToLong (String endian,
                                      byte [] byte_array)
  {
    // Each byte is masked to 0..255 before it is added, so short arrays are not sign-extended:
    // {0xFF, 0xFF} gives 65535. "LITTLE" {0x01, 0x02} gives 0x0201 = 513, big-endian gives 258.
    // Any endian other than "LITTLE" is big-endian, and bytes before the last eight read shift out
    // of the top.
    long return_value = 0L;
    int i;
    for (i = 0; i<byte_array.length; i++)
    {
      return_value <<= 8;
      return_value += (endian.equalsIgnoreCase("LITTLE")?byte_array[byte_array.length-1-i]:byte_array[i])&0xFF;
    }
    return return_value;
  }

  //
  // LongArrayToHexRow() -- <rtn> string of 16-digit hex numbers
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String LongArrayToHexRow (long [] array,
                                          int start,
                                          int row_length,
                                          String separator)
  {
    // A bad start or row_length returns an error text instead of throwing, so callers get a String
    // either way. row_length is capped at 20 because the expression below spells out twenty terms.
    // Elements past the array end are dropped, so a start at or beyond the length yields "". Every
    // element, the last included, is followed by separator: {1, 255} with " " gives "1 ff " when
    // ZeroFill is off.
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      // The first term needs no row_length test because row_length is at least 1 here. Term k is
      // added only when k < row_length and start+k lies inside the array.
      return_string =
        ((start<array.length)?
         (LongToHexString(array[start])+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (LongToHexString(array[start+1])+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (LongToHexString(array[start+2])+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (LongToHexString(array[start+3])+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (LongToHexString(array[start+4])+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (LongToHexString(array[start+5])+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (LongToHexString(array[start+6])+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (LongToHexString(array[start+7])+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (LongToHexString(array[start+8])+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (LongToHexString(array[start+9])+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (LongToHexString(array[start+10])+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (LongToHexString(array[start+11])+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (LongToHexString(array[start+12])+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (LongToHexString(array[start+13])+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (LongToHexString(array[start+14])+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (LongToHexString(array[start+15])+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (LongToHexString(array[start+16])+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (LongToHexString(array[start+17])+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (LongToHexString(array[start+18])+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (LongToHexString(array[start+19])+separator):"");
    }
    return return_string;
  }

  //
  // LongArrayToDecimalRow() -- <rtn> string of up to 19 decimal digits
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String LongArrayToDecimalRow (long [] array,
                                              int start,
                                              int row_length,
                                              String separator)
  {
    // Same input rules as LongArrayToHexRow. Values print as signed decimals through string
    // concatenation, so -1 prints "-1" rather than its unsigned value, and each value, the last
    // included, is followed by separator.
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (array[start]+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (array[start+1]+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (array[start+2]+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (array[start+3]+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (array[start+4]+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (array[start+5]+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (array[start+6]+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (array[start+7]+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (array[start+8]+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (array[start+9]+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (array[start+10]+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (array[start+11]+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (array[start+12]+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (array[start+13]+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (array[start+14]+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (array[start+15]+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (array[start+16]+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (array[start+17]+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (array[start+18]+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (array[start+19]+separator):"");
    }
    return return_string;
  }

  //
  // This is for converting unsigned Integer strings of up to
  // 8 hex digits.
  //
  public static int StringToInt (String unsigned_number_string)
    throws NumberFormatException
  {
    String un_string;
    un_string = unsigned_number_string.trim();
    // Only a "0x" or "0X" prefix selects the unsigned hex path. Decimal input goes to the signed
    // Integer.parseInt, so "4294967295" throws while "0xFFFFFFFF" returns -1.
    if ((un_string.length()>1)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      return HexStringToInt(un_string);
    else
      return Integer.parseInt(un_string);
  }

  //
  // This is for converting hex unsigned Integer strings of up to 8 digits.
  //
  // It presumes that all hex strings are prefixed by '0x'.  If this is
  // absent, the method will assume an unprefixed string.
  //
  public static int HexStringToInt (String unsigned_number_string)
    throws NumberFormatException
  {
    String un_string;
    int start = 0;
    int i;
    int return_value = 0;
    un_string = unsigned_number_string.trim();
    if ((un_string.length()>2)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      start = 2;
    // Reject numbers that are larger than 0xFFFFFFFF
    if ((un_string.length()-start)>8)
      throw new NumberFormatException(unsigned_number_string);
    // Leading zeros count toward the 8-digit limit, so "0x000000001" is rejected even though its
    // value is 1.
    for (i = start; i<un_string.length(); i++)
    {
      if ((!Character.isDigit(un_string.charAt(i)))&&((Character.toUpperCase(un_string.charAt(i))<'A')||(Character.toUpperCase(un_string.charAt(i))>'F')))
                            throw new NumberFormatException(unsigned_number_string);
      return_value *= 16;
      // Eight digits fill all 32 bits, so overflow wraps into the sign bit: "ffffffff" returns -1
      // and "80000000" returns Integer.MIN_VALUE.
      return_value += Character.digit(un_string.charAt(i),16);
    }
    return return_value;
  }

  //
  // Converts a 32-bit signed number into a 4-byte hex string.
  //
  public static String IntToHexString (int int_number)
  {
    String return_string;
    int [] number = new int[2];
    // When the input is positive, it can just use the built-in
    // routine.
    if (int_number>=0)
    {
      // Widening to long leaves a non-negative int unchanged, and such an int has 1 to 8 hex
      // digits. With ZeroFill on, 0x1234 becomes "00001234".
      if (_zero_fill)
        return_string = _filler[8-(Long.toHexString(int_number)).length()]+Long.toHexString(int_number);
      else
        return_string = Long.toHexString(int_number);
    }
    // Convert negative ints into two separate 16-bit unsigned integers and
    // then convert those into their respecive hex strings.
    else
    {
      // For a negative int the top half is at least 0x8000. It therefore always prints four digits
      // and the bottom half is always padded, whatever ZeroFill says: -1 gives "ffffffff" and
      // -65536 gives "ffff0000".
      number[0] = (int_number>>16);
      // The arithmetic shift copies the sign bit into the upper half; the mask keeps only the 16
      // bits wanted.
      number[0] &= 0xFFFF;
      String top = Long.toHexString(number[0]);
      if (_zero_fill)
        top = _filler[4-top.length()]+top;
      number[1] = int_number;
      number[1] &= 0xFFFF;
      String bottom = Long.toHexString(number[1]);
      if ((_zero_fill)||(number[0]!=0))
        bottom = _filler[4-bottom.length()]+bottom;
      return_string = top+bottom;
    }
    return return_string;
  }

  //
  // IntArrayToHexRow() -- <rtn> string of 8-digit hex numbers
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String IntArrayToHexRow (int [] array,
                                         int start,
                                         int row_length,
                                         String separator)
  {
    // Same input rules as LongArrayToHexRow. Negative ints always print eight digits; other values
    // are padded only when ZeroFill is on.
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (IntToHexString(array[start])+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (IntToHexString(array[start+1])+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (IntToHexString(array[start+2])+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (IntToHexString(array[start+3])+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (IntToHexString(array[start+4])+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (IntToHexString(array[start+5])+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (IntToHexString(array[start+6])+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (IntToHexString(array[start+7])+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (IntToHexString(array[start+8])+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (IntToHexString(array[start+9])+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (IntToHexString(array[start+10])+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (IntToHexString(array[start+11])+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (IntToHexString(array[start+12])+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (IntToHexString(array[start+13])+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (IntToHexString(array[start+14])+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (IntToHexString(array[start+15])+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (IntToHexString(array[start+16])+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (IntToHexString(array[start+17])+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (IntToHexString(array[start+18])+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (IntToHexString(array[start+19])+separator):"");
    }
    return return_string;
  }

  //
  // IntArrayToDecimalRow() -- <rtn> string of up to 10 decimal digits
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String IntArrayToDecimalRow (int [] array,
                                             int start,
                                             int row_length,
                                             String separator)
  {
    // Same input rules as LongArrayToHexRow. Values print as signed decimals, so an element
    // holding 0xFFFFFFFF prints "-1".
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (array[start]+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (array[start+1]+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (array[start+2]+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (array[start+3]+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (array[start+4]+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (array[start+5]+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (array[start+6]+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (array[start+7]+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (array[start+8]+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (array[start+9]+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (array[start+10]+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (array[start+11]+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (array[start+12]+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (array[start+13]+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (array[start+14]+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (array[start+15]+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (array[start+16]+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (array[start+17]+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (array[start+18]+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (array[start+19]+separator):"");
    }
    return return_string;
  }

  //
  // This is for converting unsigned short Integer strings of up to 4 hex digits.
  //
  public static short StringToShort (String unsigned_number_string)
    throws NumberFormatException
  {

    String un_string;
    un_string = unsigned_number_string.trim();
    // Decimal input is masked to 16 bits rather than range-checked. "65535" and "-1" both give
    // (short)-1 and "65536" gives 0; only text outside the int range throws.
    if ((un_string.length()>1)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      return HexStringToShort(un_string);
    else
      return (short)(Integer.parseInt(un_string)&0xFFFF);

  }

  //
  // This is for converting hex short unsigned Integer strings of up to 4 digits.
  //
  // It presumes that all hex strings are prefixed by '0x'.  If this is 
  // absent, the method will assume an unprefixed string.
  //
  public static short HexStringToShort (String unsigned_number_string)
    throws NumberFormatException
  {

    String un_string;
    int start = 0;
    int i;
    short return_value = 0;
    un_string = unsigned_number_string.trim();
    if ((un_string.length()>2)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      start = 2;
    // Reject numbers that are larger than 0xFFFF
    if ((un_string.length()-start)>4)
      throw new NumberFormatException(unsigned_number_string);
    for (i = start; i<un_string.length(); i++)
    {
      if ((!Character.isDigit(un_string.charAt(i)))&&((Character.toUpperCase(un_string.charAt(i))<'A')||(Character.toUpperCase(un_string.charAt(i))>'F')))
                            throw new NumberFormatException(unsigned_number_string);
      return_value *= 16;
      // The compound assignments narrow back to short on every step, so results above 0x7FFF wrap
      // but keep the same 16 bits. "0xFFFF" returns -1 and "8000" returns -32768.
      return_value += Character.digit(un_string.charAt(i),16);
    }
    return return_value;
  }

  //
  // ShortToHexString() -- <rtn> 4 character string of hex digits
  //
  // Performs the signed to unsigned conversion.
  //
  public static String ShortToHexString (short short_number)
  {
    String return_string;
    // Alas, this method will not convert negative shorts correctly,
    // so it must mask the high-order bits when the number is
    // negative.
    int number = short_number;
    // Widening sign-extends, so (short)0x8000 arrives as -32768. After the mask it is 0x8000 and
    // prints "8000". With ZeroFill on, 0x0A prints "000a".
    number &= 0xFFFF;
    if (_zero_fill)
      return_string = _filler[4-Integer.toHexString(number).length()]+Integer.toHexString(number);
    else
      return_string = Integer.toHexString(number);
    return return_string;
  }

  //
  // ShortArrayToHexRow() -- <rtn> string of 4-digit hex numbers
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String ShortArrayToHexRow (short [] array,
                                           int start,
                                           int row_length,
                                           String separator)
  {
    // Same input rules as LongArrayToHexRow. Each element is masked to 16 bits, so (short)-1
    // prints "ffff"; leading zeros appear only when ZeroFill is on.
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (ShortToHexString(array[start])+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (ShortToHexString(array[start+1])+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (ShortToHexString(array[start+2])+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (ShortToHexString(array[start+3])+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (ShortToHexString(array[start+4])+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (ShortToHexString(array[start+5])+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (ShortToHexString(array[start+6])+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (ShortToHexString(array[start+7])+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (ShortToHexString(array[start+8])+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (ShortToHexString(array[start+9])+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (ShortToHexString(array[start+10])+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (ShortToHexString(array[start+11])+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (ShortToHexString(array[start+12])+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (ShortToHexString(array[start+13])+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (ShortToHexString(array[start+14])+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (ShortToHexString(array[start+15])+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (ShortToHexString(array[start+16])+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (ShortToHexString(array[start+17])+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (ShortToHexString(array[start+18])+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (ShortToHexString(array[start+19])+separator):"");
    }
    return return_string;
  }

  //
  // ShortArrayToDecimalRow() -- <rtn> string of up to 5 decimal digits
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String ShortArrayToDecimalRow (short [] array,
                                               int start,
                                               int row_length,
                                               String separator)
  {
    // Same input rules as LongArrayToHexRow. Values print as signed decimals, so (short)0x8000
    // prints "-32768".
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (array[start]+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (array[start+1]+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (array[start+2]+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (array[start+3]+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (array[start+4]+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (array[start+5]+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (array[start+6]+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (array[start+7]+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (array[start+8]+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (array[start+9]+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (array[start+10]+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (array[start+11]+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (array[start+12]+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (array[start+13]+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (array[start+14]+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (array[start+15]+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (array[start+16]+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (array[start+17]+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (array[start+18]+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (array[start+19]+separator):"");
    }
    return return_string;
  }

  //
  // This is for converting unsigned byte Integer strings of up to 2 hex digits.
  //
  public static byte StringToByte (String unsigned_number_string)
    throws NumberFormatException
  {

    String un_string;
    un_string = unsigned_number_string.trim();
    // Decimal input is masked to 8 bits rather than range-checked. "255" and "-1" both give
    // (byte)-1 and "256" gives 0; only text outside the int range throws.
    if ((un_string.length()>1)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      return HexStringToByte(un_string);
    else
      return (byte)(Integer.parseInt(un_string)&0xFF);

  }


  //
  // This is for converting hex byte unsigned Integer strings of up to 2 digits.
  //
  // It presumes that all hex strings are prefixed by '0x'.  If this is 
  // absent, the method will assume an unprefixed string.
  //
  public static byte HexStringToByte (String unsigned_number_string)
    throws NumberFormatException
  {

    String un_string;
    int start = 0;
    int i;
    byte return_value = 0;
    un_string = unsigned_number_string.trim();
    if ((un_string.length()>2)&&(un_string.charAt(0)=='0')&&(Character.toUpperCase(un_string.charAt(1))=='X'))
      start = 2;
    // Reject numbers that are larger than 0xFF
    if ((un_string.length()-start)>2)
      throw new NumberFormatException(unsigned_number_string);
    for (i = start; i<un_string.length(); i++)
    {
      if ((!Character.isDigit(un_string.charAt(i)))&&((Character.toUpperCase(un_string.charAt(i))<'A')||(Character.toUpperCase(un_string.charAt(i))>'F')))
                            throw new NumberFormatException(unsigned_number_string);
      return_value *= 16;
      // The compound assignments narrow back to byte on every step, so "0xFF" returns -1 and "80"
      // returns -128, keeping the same 8 bits.
      return_value += Character.digit(un_string.charAt(i),16);
    }
    return return_value;
  }


  //
  // ByteToHexString() -- <rtn> 2 character string of hex digits
  //
  // Performs the signed to unsigned conversion.
  //
  public static String ByteToHexString (byte byte_number)
  {
    String return_string;
    // Alas, this method will not convert negative bytes correctly,
    // so it must mask the high-order 24 bits when the number is
    // negative.
    int number = byte_number;
    // After the mask the value is 0..255: (byte)-1 prints "ff" and (byte)0x05 prints "5", or "05"
    // with ZeroFill on. Adding '0' to a String concatenates; it does not sum character codes.
    number &= 0xFF;
    // Pad with a leading zero when zero-filling and the high nybble is clear.
    if ((_zero_fill)&&((number&0xF0)==0))
      return_string = '0'+Integer.toHexString(number);
    else
      return_string = Integer.toHexString(number);
    return return_string;
  }


  //
  // ByteToAsciiString() -- <rtn> printable character or hex byte string
  //
  // Converts a single byte to an ascii string that is the printable character
  // if it is printable and its hex value otherwise.
  //
  public static String ByteToAsciiString (byte byte_value)
  {
    // Examples: (byte)0x41 gives "A". (byte)0x0A gives "<a>", with no zero padding inside the
    // brackets. (byte)0x7F and (byte)0x80 give "<7f>" and "<80>".
    String return_string;
    // Casting a negative byte to char sign-extends it, so (byte)0x80 becomes char 0xFF80 rather
    // than 0x80. That is why the test below checks byte_value<0 before it asks isISOControl.
    Character ascii = new Character((char)byte_value);
    // Any byte at or above 0x80 and any ISO control character is converted to
    // a hex string.
    if ((byte_value < 0)||(Character.isISOControl(ascii.charValue())))
      return_string = '<'+Integer.toHexString(byte_value&0xFF)+'>';
    else
      return_string = ascii.toString();
    return return_string;
  }

  //
  // ByteArrayToAsciiRow() -- <rtn> group of printable characters or hex strings
  //
  // Converts sub-section of a byte array into an ascii string that is the printable 
  // character if it is printable and its hex value otherwise..
  //
  public static String ByteArrayToAsciiRow (byte [] array,
                                            int start,
                                            int row_length,
                                            String separator)
  {
    // Same input rules as LongArrayToHexRow. Non-printable bytes appear as "<hex>", so one element
    // can take up to four characters before its separator.
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (ByteToAsciiString(array[start])+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (ByteToAsciiString(array[start+1])+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (ByteToAsciiString(array[start+2])+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (ByteToAsciiString(array[start+3])+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (ByteToAsciiString(array[start+4])+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (ByteToAsciiString(array[start+5])+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (ByteToAsciiString(array[start+6])+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (ByteToAsciiString(array[start+7])+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (ByteToAsciiString(array[start+8])+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (ByteToAsciiString(array[start+9])+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (ByteToAsciiString(array[start+10])+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (ByteToAsciiString(array[start+11])+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (ByteToAsciiString(array[start+12])+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (ByteToAsciiString(array[start+13])+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (ByteToAsciiString(array[start+14])+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (ByteToAsciiString(array[start+15])+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (ByteToAsciiString(array[start+16])+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (ByteToAsciiString(array[start+17])+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (ByteToAsciiString(array[start+18])+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (ByteToAsciiString(array[start+19])+separator):"");
    }
    return return_string;
  }


  //
  // ByteArrayToHexRow() -- <rtn> group of 2-digit hex numbers
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String ByteArrayToHexRow (byte [] array,
                                          int start,
                                          int row_length,
                                          String separator)
  {
    // Same input rules as LongArrayToHexRow. Each element is masked to 8 bits, so (byte)-1 prints
    // "ff"; single digits gain a leading zero only with ZeroFill on.
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (ByteToHexString(array[start])+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (ByteToHexString(array[start+1])+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (ByteToHexString(array[start+2])+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (ByteToHexString(array[start+3])+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (ByteToHexString(array[start+4])+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (ByteToHexString(array[start+5])+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (ByteToHexString(array[start+6])+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (ByteToHexString(array[start+7])+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (ByteToHexString(array[start+8])+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (ByteToHexString(array[start+9])+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (ByteToHexString(array[start+10])+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (ByteToHexString(array[start+11])+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (ByteToHexString(array[start+12])+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (ByteToHexString(array[start+13])+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (ByteToHexString(array[start+14])+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (ByteToHexString(array[start+15])+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (ByteToHexString(array[start+16])+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (ByteToHexString(array[start+17])+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (ByteToHexString(array[start+18])+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (ByteToHexString(array[start+19])+separator):"");
    }
    return return_string;
  }

  //
  // ByteArrayToDecimalRow() -- <rtn> string of up to 3 decimal digits
  //
  // <in-arg> int start -- index of first input array element to convert
  // <in-arg> int row_length -- number of array elements to convert
  // <in-arg> String separator -- delimter inserter between output strings
  //
  public static String ByteArrayToDecimalRow (byte [] array,
                                              int start,
                                              int row_length,
                                              String separator)
  {
    // Same input rules as LongArrayToHexRow. Values print as signed decimals, so 0xFF prints "-1"
    // and 0x80 prints "-128".
    String return_string;
    // Bullet-proof the inputs
    if (start<0)
      return_string = "INVALID start VALUE: "+start;
    else if ((row_length>20)||(row_length<1))
      return_string = "INVALID row_length VALUE:"+row_length;
    else
    {
      return_string =
        ((start<array.length)?
         (array[start]+separator):"") +
        (((start+1<array.length)&&(1<row_length))?
         (array[start+1]+separator):"") +
        (((start+2<array.length)&&(2<row_length))?
         (array[start+2]+separator):"") +
        (((start+3<array.length)&&(3<row_length))?
         (array[start+3]+separator):"") +
        (((start+4<array.length)&&(4<row_length))?
         (array[start+4]+separator):"") +
        (((start+5<array.length)&&(5<row_length))?
         (array[start+5]+separator):"") +
        (((start+6<array.length)&&(6<row_length))?
         (array[start+6]+separator):"") +
        (((start+7<array.length)&&(7<row_length))?
         (array[start+7]+separator):"") +
        (((start+8<array.length)&&(8<row_length))?
         (array[start+8]+separator):"") +
        (((start+9<array.length)&&(9<row_length))?
         (array[start+9]+separator):"") +
        (((start+10<array.length)&&(10<row_length))?
         (array[start+10]+separator):"") +
        (((start+11<array.length)&&(11<row_length))?
         (array[start+11]+separator):"") +
        (((start+12<array.length)&&(12<row_length))?
         (array[start+12]+separator):"") +
        (((start+13<array.length)&&(13<row_length))?
         (array[start+13]+separator):"") +
        (((start+14<array.length)&&(14<row_length))?
         (array[start+14]+separator):"") +
        (((start+15<array.length)&&(15<row_length))?
         (array[start+15]+separator):"") +
        (((start+16<array.length)&&(16<row_length))?
         (array[start+16]+separator):"") +
        (((start+17<array.length)&&(17<row_length))?
         (array[start+17]+separator):"") +
        (((start+18<array.length)&&(18<row_length))?
         (array[start+18]+separator):"") +
        (((start+19<array.length)&&(19<row_length))?
         (array[start+19]+separator):"");
    }
    return return_string;
  }

  /*****************************************************************************/
  /* Byte Array Methods:                               */
  /*****************************************************************************/

  //
  // Extracts an unsigned long from a byte array.  If you specify little endian,
  // it indexes backwards.
  //
  public static long ByteArrayToLong (byte [] array,
                                      int start,
                                      boolean little_endian)
    throws NumberFormatException
  {
    // Each byte is widened and then masked with 0xFFL. Without the mask, byte 0x80 would OR
    // 0xFFFFFFFFFFFFFF80 over the bytes already read. Eight bytes fill all 64 bits, so a most
    // significant byte of 0x80 or more yields a negative long.
    long retval = 0;
    int i;

    // The eight bytes from start must lie inside the array. A short array throws
    // NumberFormatException rather than ArrayIndexOutOfBoundsException.
    if ((start+8)>array.length)
      throw new NumberFormatException("invalid start value");
    if (little_endian)
    {
      // array[start+7] is read first and ends as the most significant byte, so array[start] is the
      // least significant. Bytes 01 00 00 00 00 00 00 00 give 1 here and 0x0100000000000000 in the
      // big-endian branch.
      for (i = 7; i >= 0; i--)
        retval = (retval<<8)|(array[start+i]&0xFFL);
    }
    else
    {
      for (i = 0; i < 8; i++)
        retval = (retval<<8)|(array[start+i]&0xFFL);
    }
    return retval;
  }

  //
  // Inserts an unsigned long into a byte array.  If you specify big endian,
  // it indexes backwards.
  //
  public static boolean LongToByteArray (long value,
                                         byte [] array,
                                         int start,
                                         boolean little_endian)
    throws NumberFormatException
  {
    boolean success = false;
    int i;
    // The range is checked before anything is written, so a call that throws leaves the array
    // untouched. Every path that returns gives true.
    if ((start+8)>array.length)
      throw new NumberFormatException("invalid start value");

    if (!little_endian)
    {
      for (i = 7; i >= 0; i--)
      {
        array[start+i] = (byte)(value&0xFFL);
        // Shifting changes only the local copy of value; the caller's variable is not affected.
        value >>= 8;
      }
      success = true;
    }
    else
    {
      for (i = 0; i < 8; i++)
      {
        array[start+i] = (byte)(value&0xFFL);
        value >>= 8;
      }
      success = true;
    }
    return success;
  }

  //
  // Extracts an unsigned int from a byte array.  If you specify little endian,
  // it indexes backwards.
  //
  public static int ByteArrayToInt (byte [] array,
                                    int start,
                                    boolean little_endian)
    throws NumberFormatException
  {
    int retval = 0;
    int i;

    // The four bytes from start must lie inside the array, or NumberFormatException is thrown. The
    // mask in each step stops sign extension from overwriting bytes already read, and a most
    // significant byte of 0x80 or more yields a negative int.
    if ((start+4)>array.length)
      throw new NumberFormatException("invalid start value");
    if (little_endian)
    {
      for (i = 3; i >= 0; i--)
        retval = (retval<<8)|(array[start+i]&0xFF);
    }
    else
    {
      for (i = 0; i < 4; i++)
        retval = (retval<<8)|(array[start+i]&0xFF);
    }
    return retval;
  }

  //
  // Inserts an unsigned int into a byte array.  If you specify big endian,
  // it indexes backwards.
  //
  public static boolean IntToByteArray (int value,
                                        byte [] array,
                                        int start,
                                        boolean little_endian)
    throws NumberFormatException
  {
    boolean success = false;
    int i;

    // The range is checked before anything is written, so a call that throws leaves the array
    // untouched. Every path that returns gives true.
    if ((start+4)>array.length)
      throw new NumberFormatException("invalid start value");
    if (!little_endian)
    {
      for (i = 3; i >= 0; i--)
      {
        array[start+i] = (byte)(value&0xFF);
        value >>= 8;
      }
      success = true;
    }
    else
    {
      for (i = 0; i < 4; i++)
      {
        array[start+i] = (byte)(value&0xFF);
        value >>= 8;
      }
      success = true;
    }
    return success;
  }

  //
  // Extracts an unsigned short from a byte array.  If you specify little endian,
  // it indexes backwards.
  //
  public static short ByteArrayToShort (byte [] array,
                                        int start,
                                        boolean little_endian)
    throws NumberFormatException
  {
    // The two bytes from start must lie inside the array, or NumberFormatException is thrown.
    short retval = 0;
    int i;

    if ((start+2)>array.length)
      throw new NumberFormatException("invalid start value");
    if (little_endian)
    {
      // The short is promoted to int for the shift and cast back on each pass, which keeps just
      // the two bytes read. Big-endian {0xFF, 0xFE} gives (short)0xFFFE = -2.
      for (i = 1; i >= 0; i--)
        retval = (short)((retval<<8)|(array[start+i]&0xFF));
    }
    else
    {
      for (i = 0; i < 2; i++)
        retval = (short)((retval<<8)|(array[start+i]&0xFF));
    }
    return retval;
  }

  //
  // Inserts an unsigned short into a byte array.  If you specify big endian,
  // it indexes backwards.
  //
  public static boolean ShortToByteArray (short value,
                                          byte [] array,
                                          int start,
                                          boolean little_endian)
    throws NumberFormatException
  {
    boolean success = false;
    int i;

    // The range is checked before anything is written, so a call that throws leaves the array
    // untouched. Every path that returns gives true.
    if ((start+2)>array.length)
      throw new NumberFormatException("invalid start value");
    if (!little_endian)
    {
      for (i = 1; i >= 0; i--)
      {
        array[start+i] = (byte)(value&0xFF);
        // value is promoted to int, shifted and narrowed back to short. Only two bytes are
        // written, so the narrowing never drops a byte still to be stored.
        value >>= 8;
      }
      success = true;
    }
    else
    {
      for (i = 0; i < 2; i++)
      {
        array[start+i] = (byte)(value&0xFF);
        value >>= 8;
      }
      success = true;
    }
    return success;
  }

}
