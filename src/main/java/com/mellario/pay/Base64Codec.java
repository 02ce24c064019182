package com.mellario.pay;

/**
 * Base64 encoder and decoder working on bytes.
 */
public final class Base64Codec
{

    private static final char[] ENCODE_TABLE = new char[64];

    private static final byte[] DECODE_TABLE = new byte[128];

    private static boolean isWhitespace(char ch)
    {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private static boolean isPadding(char ch)
    {
        return ch == '=';
    }

    private static boolean isValidBase64Char(char ch)
    {
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    public static String encode(final byte[] bytes)
    {
        String encodedStr;
        if (bytes == null)
        {
            encodedStr = null;
        }
        else
        {
            int bitCount = bytes.length * 8;
            if (bitCount == 0)
            {
                encodedStr = "";
            }
            else
            {
                int remainBits = bitCount % 24;
                int completeGroupCount = bitCount / 24;
                int encodedArraySize = completeGroupCount * 4;
                if (remainBits != 0)
                {
                    encodedArraySize += 4;
                }
                char[] encodedArray = new char[encodedArraySize];

                int srcPos = 0;
                int destPos = 0;
                for (int i = 0; i < completeGroupCount; i++)
                {
                    byte byte0 = bytes[srcPos++];
                    byte byte1 = bytes[srcPos++];
                    byte byte2 = bytes[srcPos++];
                    byte interpreted1 = (byte) ((byte1 & 0xF));
                    byte interpreted2 = (byte) ((byte0 & 0x3));
                    byte interpreted3 = ((byte0 & -128) == 0) ? (byte) (byte0 >> 2) :
                            (byte) ((byte0 >> 2) ^ 0xC0);
                    byte interpreted4 = ((byte1 & -128) == 0) ? (byte) (byte1 >> 4) :
                            (byte) ((byte1 >> 4) ^ 0xF0);
                    byte interpreted5 = ((byte2 & -128) == 0) ? (byte) (byte2 >> 6) :
                            (byte) ((byte2 >> 6) ^ 0xFC);
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted3];
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted4 | (interpreted2 << 4)];
                    encodedArray[destPos++] = ENCODE_TABLE[(interpreted1 << 2) | interpreted5];
                    encodedArray[destPos++] = ENCODE_TABLE[byte2 & 0x3F];
                }

                if (remainBits == 8)
                {
                    byte byte0 = bytes[srcPos];
                    byte interpreted0 = (byte) (byte0 & 0x3);
                    byte interpreted1 = ((byte0 & -128) == 0) ? (byte) (byte0 >> 2) :
                            (byte) ((byte0 >> 2) ^ 0xC0);
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted1];
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted0 << 4];
                    encodedArray[destPos++] = '=';
                    encodedArray[destPos++] = '=';
                }
                else if (remainBits == 16)
                {
                    byte byte0 = bytes[srcPos];
                    byte byte1 = bytes[srcPos + 1];
                    byte interpreted0 = (byte) ((byte1 & 0xF));
                    byte interpreted1 = (byte) (byte0 & 0x3);
                    byte interpreted2 = ((byte0 & -128) == 0) ? (byte) (byte0 >> 2) :
                            (byte) ((byte0 >> 2) ^ 0xC0);
                    byte interpreted3 = ((byte1 & -128) == 0) ? (byte) (byte1 >> 4) :
                            (byte) ((byte1 >> 4) ^ 0xF0);
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted2];
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted3 | (interpreted1 << 4)];
                    encodedArray[destPos++] = ENCODE_TABLE[interpreted0 << 2];
                    encodedArray[destPos++] = '=';
                }
                encodedStr = new String(encodedArray);
            }
        }
        return encodedStr;
    }

    public static byte[] decode(String encodedStr)
    {
        byte[] decodedArray;
        if (encodedStr == null)
        {
            decodedArray = null;
        }
        else
        {
            char[] encodedArray = encodedStr.toCharArray();
            int length = stripWhitespace(encodedArray);
            if (length % 4 != 0)
            {
                decodedArray = null;
            }
            else
            {
                int groupCount = length / 4;
                if (groupCount == 0)
                {
                    decodedArray = new byte[0];
                }
                else
                {
                    byte[] bytes = new byte[groupCount * 3];
                    int srcPos = 0;
                    int destPos = 0;
                    int partsProcessed = 0;
                    for (; partsProcessed < groupCount - 1; partsProcessed++)
                    {
                        char encodedChar0 = encodedArray[srcPos++];
                        if (!isValidBase64Char(encodedChar0)) { return null; }
                        char encodedChar1 = encodedArray[srcPos++];
                        if (!isValidBase64Char(encodedChar1)) { return null; }
                        char encodedChar2 = encodedArray[srcPos++];
                        if (!isValidBase64Char(encodedChar2)) { return null; }
                        char encodedChar3 = encodedArray[srcPos++];
                        if (!isValidBase64Char(encodedChar3)) { return null; }
                        byte interpreted0 = DECODE_TABLE[encodedChar0];
                        byte interpreted1 = DECODE_TABLE[encodedChar1];
                        byte interpreted2 = DECODE_TABLE[encodedChar2];
                        byte interpreted3 = DECODE_TABLE[encodedChar3];
                        bytes[destPos++] = (byte) ((interpreted0 << 2) |
                                (interpreted1 >> 4));
                        bytes[destPos++] =
                                (byte) (((interpreted1 & 0xF) << 4) |
                                        ((interpreted2 >> 2) & 0xF));
                        bytes[destPos++] = (byte) (interpreted3 | (interpreted2 << 6));
                    }
                    char encodedChar0 = encodedArray[srcPos++];
                    if (!isValidBase64Char(encodedChar0)) { return null; }
                    char encodedChar1 = encodedArray[srcPos++];
                    if (!isValidBase64Char(encodedChar1)) { return null; }
                    byte interpreted0 = DECODE_TABLE[encodedChar0];
                    byte interpreted1 = DECODE_TABLE[encodedChar1];
                    char encodedChar2 = encodedArray[srcPos++];
                    char encodedChar3 = encodedArray[srcPos++];
                    byte[] temp;
                    if (isValidBase64Char(encodedChar2) && isValidBase64Char(encodedChar3))
                    {
                        byte interpreted2 = DECODE_TABLE[encodedChar2];
                        byte interpreted3 = DECODE_TABLE[encodedChar3];
                        bytes[destPos++] = (byte) (((interpreted0 << 2) |
                                (interpreted1 >> 4)));
                        bytes[destPos++] =
                                (byte) (((interpreted1 & 0xF) << 4) |
                                        ((interpreted2 >> 2) & 0xF));
                        bytes[destPos++] = (byte) (interpreted3 | (interpreted2 << 6));
                        return bytes;
                    }
                    else if (isPadding(encodedChar2) && isPadding(encodedChar3))
                    {
                        if ((interpreted1 & 0xF) != 0) { return null; }
                        temp = new byte[1 + partsProcessed * 3];
                        System.arraycopy(bytes, 0, temp, 0, partsProcessed * 3);
                        temp[destPos] = (byte) ((interpreted1 >> 4) | (interpreted0 << 2));
                    }
                    else
                    {
                        if (!isPadding(encodedChar2) && isPadding(encodedChar3))
                        {
                            byte interpreted2 = DECODE_TABLE[encodedChar2];
                            if ((interpreted2 & 0x3) != 0) { return null; }
                            temp = new byte[2 + partsProcessed * 3];
                            System.arraycopy(bytes, 0, temp, 0, partsProcessed * 3);
                            temp[destPos++] = (byte) ((interpreted0 << 2) |
                                    (interpreted1 >> 4));
                            temp[destPos] =
                                    (byte) ((((interpreted1 & 0xF) << 4) |
                                            ((interpreted2 >> 2) & 0xF)));
                        }
                        else
                        {
                            return null;
                        }
                    }
                    decodedArray = temp;
                }
            }
        }
        return decodedArray;
    }

    private static int stripWhitespace(char[] charArray)
    {
        int counter = 0;
        if (charArray != null)
        {
            for (int i = 0, len = charArray.length; i < len; i++)
            {
                if (!isWhitespace(charArray[i]))
                {
                    charArray[counter++] = charArray[i];
                }
            }
        }
        return counter;
    }

    static
    {
        for (int i = 0; i < 128; i++)
        {
            DECODE_TABLE[i] = -1;
        }
        for (int i = 'Z'; i >= 'A'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (int i = 'z'; i >= 'a'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (int i = '9'; i >= '0'; i--)
        {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
        int i = 0;
        for (i = 0; i <= 25; i++)
        {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int j = 0; i <= 51; i++, j++)
        {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int j = 0; i <= 61; i++, j++)
        {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }
}
