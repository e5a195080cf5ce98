/*
 * Turns one row of values into bytes in two steps. encodeRows picks a one-byte type code and a
 * byte form for each value and totals the row size. writeBlock then lays out a four-byte row
 * length and, for each value, its type code, a length field when the type needs one, and the
 * value's bytes, and passes the buffer to AppContext.writeBytes. encodeRows must run before
 * writeBlock, because writeBlock reads typeCodes, encodedValues, rowSize and the buffer that
 * encodeRows allocates. A value no branch can encode is counted in store.failures and stored as an
 * empty value with its own code.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public final class RowEncoder {

    /**
     * typeCodes and encodedValues stay parallel to values, index by index.
     */
    private ObjectList2 values,
            typeCodes,
            encodedValues;

    /**
     * dataLength totals the value bytes; sizeCount totals the bytes taken by length fields.
     */
    private int dataLength,
            sizeCount;

    /**
     * One type byte per value, plus the length fields, plus the data. It excludes the four-byte
     * row length written first.
     */
    public int rowSize;

    /**
     * Set by writeBlock to the position it was given followed by Boolean false.
     */
    public ObjectList2 trailer;

    public byte[] buffer;

    /**
     * Next free offset in buffer while writeBlock fills it.
     */
    private int writePos;

    private DataStore store;

    /**
     * The values list is kept and read by both encodeRows and writeBlock.
     */
    public RowEncoder(DataStore store, ObjectList2 values) {
        this.store  = store;
        writePos    = 0;
        this.values = values;
    }

    final public void encodeRows() throws IOException {

        typeCodes     = new ObjectList2(values.size());
        // Initial capacity of twice the value count.
        encodedValues = new ObjectList2(values.size() << 1);
        dataLength    = 0;
        sizeCount     = 0;
        ObjectList2 failObjects = null;

        for (int i = 0; i < values.size(); ++i) {
            Object o = values.getAt(i);
            Class c = null;

            if (o != null) {
                c = o.getClass();
            }

            // A null value carries no bytes and no length field, only its type code.
            if (o == null) {
                byte[] bytes = new byte[0];

                typeCodes.add(new Byte((byte) 78));
                encodedValues.add(bytes);
                dataLength += 0;
                sizeCount += 0;
            } else if (c == String.class) {
                // DataStore.isWide chooses between UTF-8 and encodeString. Either way, 255 bytes
                // is the most a one-byte length can hold, so a 300-byte string takes the
                // four-byte-length code and adds 4 to sizeCount.
                if (DataStore.isWide(store, (String) o)) {
                    byte[] bytes = DataStore.encodeUtf8((String) o);

                    if (bytes.length <= 255) {
                        typeCodes.add(new Byte((byte) 85));
                        ++sizeCount;
                    } else {
                        typeCodes.add(new Byte((byte) 41));
                        sizeCount += 4;
                    }

                    encodedValues.add(bytes);
                    dataLength += bytes.length;
                } else {
                    byte[] bytes = DataStore.encodeString((String) o);

                    if (bytes.length <= 255) {
                        typeCodes.add(new Byte((byte) 83));
                        ++sizeCount;
                    } else {
                        typeCodes.add(new Byte((byte) 62));
                        sizeCount += 4;
                    }

                    encodedValues.add(bytes);
                    dataLength += bytes.length;
                }
            } else if (c == Boolean.class) {
                byte[] bytes = DataStore.encodeBoolean(((Boolean) o).booleanValue());

                typeCodes.add(new Byte((byte) 66));
                encodedValues.add(bytes);
                dataLength += 1;
                sizeCount += 0;
            } else if (c == Byte.class) {
                byte[] bytes = DataStore.encodeByte(((Byte) o).byteValue());

                typeCodes.add(new Byte((byte) 89));
                encodedValues.add(bytes);
                dataLength += 1;
                sizeCount += 0;
            } else if (c == byte[].class) {
                byte[] bytes = (byte[]) o;

                typeCodes.add(new Byte((byte) 121));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                sizeCount += 4;
            } else if (c == short[].class) {
                byte[] bytes = DataStore.encodeShorts((short[]) o);

                typeCodes.add(new Byte((byte) 114));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                sizeCount += 4;
            } else if (c == int[].class) {
                byte[] bytes = DataStore.encodeInts((int[]) o);

                typeCodes.add(new Byte((byte) 106));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                sizeCount += 4;
            } else if (c == Short.class) {
                // A Short is stored big-endian, e.g. 0x1234 becomes {0x12, 0x34}.
                byte num  = (byte) ((Short) o).shortValue();
                byte num2 = (byte) (((Short) o).shortValue() >>> 8);
                byte[] bytes = new byte[2];

                bytes[0] = num2;
                bytes[1] = num;
                typeCodes.add(new Byte((byte) 82));
                encodedValues.add(bytes);
                dataLength += 2;
                sizeCount += 0;
            } else if (c == Integer.class) {
                byte[] bytes = DataStore.encodeInt(((Integer) o).intValue());

                typeCodes.add(new Byte((byte) 73));
                encodedValues.add(bytes);
                dataLength += 4;
                sizeCount += 0;
            } else if (c == Long.class) {
                byte[] bytes = DataStore.encodeLong(((Long) o).longValue());

                typeCodes.add(new Byte((byte) 76));
                encodedValues.add(bytes);
                dataLength += 8;
                sizeCount += 0;
            } else if (c == Float.class) {
                // A Float is stored as its raw IEEE bit pattern through encodeInt, and a Double
                // through encodeLong.
                byte[] bytes = DataStore.encodeInt(Float.floatToIntBits(((Float) o).floatValue()));

                typeCodes.add(new Byte((byte) 70));
                encodedValues.add(bytes);
                dataLength += 4;
                sizeCount += 0;
            } else if (c == Double.class) {
                byte[] bytes = DataStore.encodeLong(Double.doubleToLongBits(((Double) o).doubleValue()));

                typeCodes.add(new Byte((byte) 68));
                encodedValues.add(bytes);
                dataLength += 8;
                sizeCount += 0;
            } else if (c == Date.class) {
                byte[] bytes = DataStore.encodeLong(((Date) o).getTime());

                typeCodes.add(new Byte((byte) 69));
                encodedValues.add(bytes);
                dataLength += 8;
                sizeCount += 0;
            } else if (c == java.sql.Date.class) {
                byte[] bytes = DataStore.encodeLong(((java.sql.Date) o).getTime());

                typeCodes.add(new Byte((byte) 81));
                encodedValues.add(bytes);
                dataLength += 8;
                sizeCount += 0;
            } else if (c == Timestamp.class) {
                // Timestamp, BigInteger and BigDecimal are stored as their text form behind a
                // one-byte length. A BigInteger or BigDecimal whose text is longer than 255 bytes
                // is serialised below instead, behind a four-byte length.
                byte[] bytes = DataStore.encodeString(o.toString());

                typeCodes.add(new Byte((byte) 84));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                ++sizeCount;
            } else if (c == Time.class) {
                byte[] bytes = DataStore.encodeLong(((Time) o).getTime());

                typeCodes.add(new Byte((byte) 58));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                sizeCount += 0;
            } else if (c == BigInteger.class && o.toString().length() <= 255) {
                byte[] bytes = DataStore.encodeString(o.toString());

                typeCodes.add(new Byte((byte) 105));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                ++sizeCount;
            } else if (c == BigDecimal.class && o.toString().length() <= 255) {
                byte[] bytes = DataStore.encodeString(o.toString());

                typeCodes.add(new Byte((byte) 100));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                ++sizeCount;
            } else if (o instanceof Serializable) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(os);

                oos.writeObject(o);

                byte[] bytes = os.toByteArray();

                typeCodes.add(new Byte((byte) 115));
                encodedValues.add(bytes);
                dataLength += bytes.length;
                sizeCount += 4;
            } else {
                ++store.failures;

                // The counter rises before the test, so only failures 1 to 49 are logged; later
                // ones are counted silently.
                if (store.failures < 50) {
                    AppContext.log("MyDataStoreFile.writeRow  classname:" + c.toString() + "   object:" + o.toString());
                }

                byte[] bytes = new byte[0];

                typeCodes.add(new Byte((byte) 77));
                encodedValues.add(bytes);
                dataLength += 0;
                sizeCount += 0;
                if (failObjects == null) {
                    failObjects = new ObjectList2(2);

                    failObjects.append(new Long(0));
                }

                failObjects.append(o);
            }
        }

        // Example: values [Integer 5, a byte[] of 3] give 2 type bytes, sizeCount 0 + 4 and
        // dataLength 4 + 3, so rowSize is 2 + 4 + 7 = 13 and the buffer holds 17 bytes.
        rowSize = typeCodes.size() + sizeCount + dataLength;
        // The extra 4 bytes hold the row length that writeBlock writes first.
        buffer  = new byte[rowSize + 4];
        // Resets the cursor so that writeBlock starts at offset 0.
        writePos = 0;
    }

    /**
     * The parameter shadows the field. It only goes into trailer, while this.writePos stays the
     * cursor into buffer.
     */
    final public void writeBlock(long writePos) {

        trailer = new ObjectList2(2);

        trailer.append(new Long(writePos));
        trailer.append(new Boolean(false));

        byte[] intBuffer = DataStore.encodeInt(rowSize);

        System.arraycopy(intBuffer, 0, buffer, this.writePos, intBuffer.length);

        this.writePos += intBuffer.length;

        for (int i = 0; i < values.size(); ++i) {
            byte type;

            type = ((Byte) typeCodes.getAt(i)).byteValue();
            buffer[this.writePos] = type;
            ++this.writePos;

            byte[] bytes = (byte[]) encodedValues.getAt(i);
            int size = bytes.length;

            // fixed-size types carry no length; large values get a four-byte length, the rest a single byte
            if (!(type == 78 || type == 66 || type == 89 || type == 82 || type == 73 || type == 76 || type == 70 || type == 68 || type == 69 || type == 81 || type == 77 || type == 58)) {
                // These codes are exactly those for which encodeRows added 4 to sizeCount, and the
                // one-byte branch covers those that added 1. The two lists must change together,
                // or the writes will no longer fit in the buffer.
                if (type == 62 || type == 41 || type == 121 || type == 114 || type == 106 || type == 115) {
                    intBuffer = DataStore.encodeInt(size);

                    System.arraycopy(intBuffer, 0, buffer, this.writePos, intBuffer.length);

                    this.writePos += intBuffer.length;
                } else {
                    // Sizes of 128 to 255 appear here as negative bytes, e.g. 200 is stored as
                    // -56, but the bit pattern is 0xC8.
                    buffer[this.writePos] = (byte) size;
                    ++this.writePos;
                }
            }

            System.arraycopy(bytes, 0, buffer, this.writePos, bytes.length);

            this.writePos += bytes.length;
        }

        AppContext.writeBytes(buffer, 4, -1, store.config.outputFile, 0);
    }
}
