package app.core;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * The file behind a binary table: the writer that DataTable.save drives row by row through
 * RowEncoder, and the reader behind DataTable.open. Rows are read one block at a time (see
 * DataTable.save for the layout); timeout is how long the file stays open after a read, 0 meaning
 * it is closed again at once.
 */
public final class DataStore {

  /** Paths and handles of the store; DataFiles registers its handles in dataFiles. */
  public static final class Config {
    public ObjectList2 dataFiles = new ObjectList2();
    public String dataPath, pointerPath, filteredPath;
    public boolean readOnly;
    public DataOutput outputFile;
  }

  /** length is where the next table of the file starts, -1 when this one is the last. */
  public static final class Header {
    public long length = -1;
  }

  public final Config config = new Config();
  public final Header header = new Header();
  public int failures;

  private final DataFiles files;
  private long position;
  long dataStart;
  int[] blocks;
  int blockSize, rowCount;
  private int cachedBlock = -1;
  private ObjectList2 cachedRows;
  private int timeout;
  private long lastRead;

  /** Opens path for reading, or empties it for writing when readOnly is false. */
  public DataStore(String path, boolean readOnly) throws IOException {
    config.dataPath = path;
    config.readOnly = readOnly;
    files = new DataFiles(this);
    if (!readOnly) {
      files.dataFile.setLength(0);
    }
    config.outputFile = files.dataFile;
  }

  public synchronized void setTimeout(int millis) {
    timeout = millis;
    if (millis == 0) {
      close();
    }
  }

  public synchronized void close() {
    try {
      if (files.dataFile != null) {
        files.dataFile.close();
      }
    } catch (IOException e) {
      AppContext.logError(e);
    }
    files.dataFile = null;
    config.outputFile = null;
  }

  private RandomAccessFile file() throws IOException {
    long now = System.currentTimeMillis();
    if (files.dataFile != null && timeout > 0 && now - lastRead > timeout) {
      close();
    }
    if (files.dataFile == null) {
      files.dataFile = new RandomAccessFile(config.dataPath, "r");
    }
    lastRead = now;
    return files.dataFile;
  }

  private void done() {
    if (timeout == 0) {
      close();
    }
  }

  /** Reads the row record at offset; position() is then just past it. */
  synchronized ObjectList2 readRecord(long offset) throws IOException {
    RandomAccessFile f = file();
    f.seek(offset);
    byte[] bytes = new byte[f.readInt()];
    f.readFully(bytes);
    position = offset + 4 + bytes.length;
    done();
    return decodeRow(bytes, 0, bytes.length);
  }

  long position() {
    return position;
  }

  synchronized long fileLength() throws IOException {
    long length = file().length();
    done();
    return length;
  }

  /** One data row; its whole block is read and kept until another block is needed. */
  synchronized ObjectList2 readRow(int row) {
    int block = row / blockSize;
    if (block != cachedBlock) {
      try {
        byte[] bytes = new byte[blocks[block + 1] - blocks[block]];
        RandomAccessFile f = file();
        f.seek(dataStart + blocks[block]);
        f.readFully(bytes);
        done();
        cachedRows = new ObjectList2(blockSize);
        for (int pos = 0; pos < bytes.length; pos += 4 + decodeInt(bytes, pos)) {
          cachedRows.add(decodeRow(bytes, pos + 4, pos + 4 + decodeInt(bytes, pos)));
        }
        cachedBlock = block;
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return (ObjectList2) cachedRows.get(row % blockSize);
  }

  // *** Encoding, as RowEncoder writes it: numbers high byte first ***

  public static boolean isWide(DataStore store, String s) {
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) > 0xFF) {
        return true;
      }
    }
    return false;
  }

  public static byte[] encodeBoolean(boolean b) {
    return new byte[] {(byte) (b ? 1 : 0)};
  }

  public static byte[] encodeByte(byte b) {
    return new byte[] {b};
  }

  public static byte[] encodeInt(int v) {
    return new byte[] {(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
  }

  public static byte[] encodeLong(long v) {
    byte[] bytes = new byte[8];
    for (int i = 0; i < 8; i++) {
      bytes[i] = (byte) (v >>> (56 - 8 * i));
    }
    return bytes;
  }

  public static byte[] encodeShorts(short[] values) {
    byte[] bytes = new byte[values.length * 2];
    for (int i = 0; i < values.length; i++) {
      bytes[2 * i] = (byte) (values[i] >>> 8);
      bytes[2 * i + 1] = (byte) values[i];
    }
    return bytes;
  }

  public static byte[] encodeInts(int[] values) {
    byte[] bytes = new byte[values.length * 4];
    for (int i = 0; i < values.length; i++) {
      System.arraycopy(encodeInt(values[i]), 0, bytes, 4 * i, 4);
    }
    return bytes;
  }

  /** One byte per character; only for strings that are not wide. */
  public static byte[] encodeString(String s) {
    return s.getBytes(StandardCharsets.ISO_8859_1);
  }

  public static byte[] encodeUtf8(String s) {
    return s.getBytes(StandardCharsets.UTF_8);
  }

  // *** Decoding: the inverse of RowEncoder ***

  static int decodeInt(byte[] b, int pos) {
    return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
  }

  static long decodeLong(byte[] b, int pos) {
    return ((long) decodeInt(b, pos) << 32) | (decodeInt(b, pos + 4) & 0xFFFFFFFFL);
  }

  /** The values of one row: a type code, a length for the variable types, the payload. */
  static ObjectList2 decodeRow(byte[] b, int pos, int end) throws IOException {
    ObjectList2 values = new ObjectList2();
    while (pos < end) {
      int type = b[pos++];
      int size;
      switch (type) {
        case 78: case 77: size = 0; break;
        case 66: case 89: size = 1; break;
        case 82: size = 2; break;
        case 73: case 70: size = 4; break;
        case 76: case 68: case 69: case 81: case 58: size = 8; break;
        case 62: case 41: case 121: case 114: case 106: case 115: size = decodeInt(b, pos); pos += 4; break;
        default: size = b[pos++] & 0xFF;
      }
      values.add(decodeValue(type, b, pos, size));
      pos += size;
    }
    return values;
  }

  private static Object decodeValue(int type, byte[] b, int pos, int size) throws IOException {
    switch (type) {
      case 66: return Boolean.valueOf(b[pos] != 0);
      case 89: return Byte.valueOf(b[pos]);
      case 82: return Short.valueOf((short) (((b[pos] & 0xFF) << 8) | (b[pos + 1] & 0xFF)));
      case 73: return Integer.valueOf(decodeInt(b, pos));
      case 76: return Long.valueOf(decodeLong(b, pos));
      case 70: return Float.valueOf(Float.intBitsToFloat(decodeInt(b, pos)));
      case 68: return Double.valueOf(Double.longBitsToDouble(decodeLong(b, pos)));
      case 69: return new Date(decodeLong(b, pos));
      case 81: return new java.sql.Date(decodeLong(b, pos));
      case 58: return new Time(decodeLong(b, pos));
      case 83: case 62: return new String(b, pos, size, StandardCharsets.ISO_8859_1);
      case 85: case 41: return new String(b, pos, size, StandardCharsets.UTF_8);
      case 84: return Timestamp.valueOf(new String(b, pos, size, StandardCharsets.ISO_8859_1));
      case 105: return new BigInteger(new String(b, pos, size, StandardCharsets.ISO_8859_1));
      case 100: return new BigDecimal(new String(b, pos, size, StandardCharsets.ISO_8859_1));
      case 121: {
        byte[] bytes = new byte[size];
        System.arraycopy(b, pos, bytes, 0, size);
        return bytes;
      }
      case 114: {
        short[] shorts = new short[size / 2];
        for (int i = 0; i < shorts.length; i++) {
          shorts[i] = (short) (((b[pos + 2 * i] & 0xFF) << 8) | (b[pos + 2 * i + 1] & 0xFF));
        }
        return shorts;
      }
      case 106: {
        int[] ints = new int[size / 4];
        for (int i = 0; i < ints.length; i++) {
          ints[i] = decodeInt(b, pos + 4 * i);
        }
        return ints;
      }
      case 115:
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(b, pos, size))) {
          return in.readObject();
        } catch (ClassNotFoundException e) {
          throw new IOException(e);
        }
      default: return null;
    }
  }

  /** Writes a followed by b to out. Each table knows its own length, so nothing else changes. */
  public static void merge(String a, String b, String out) throws IOException {
    try (OutputStream os = new FileOutputStream(out)) {
      String[] parts = {a, b};
      for (int i = 0; i < parts.length; i++) {
        try (InputStream in = new FileInputStream(parts[i])) {
          in.transferTo(os);
        }
      }
    }
  }
}
