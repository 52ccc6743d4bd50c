/*
 * Gathers static helpers used across the app in one abstract base whose instance methods build
 * platform Typefaces. Profile data flows from readProfileFile and readProfileEntries, which create
 * BaselineProfileEntry objects; readBaselineMetadata then fills hot-method data into those same
 * objects, and writeProfileMetadata writes them back in the layout the header selects, using the
 * header, method and flag writers. Each entry's methods TreeMap is the shared state: flag 1 marks
 * a method, and flags 2 and 4 come from the class bitmap. Fonts go from parseFontFamilyXml either
 * to local entries for createFromFamilyEntries or to a provider request that resolveFontFamily
 * turns into rules for createFromFontInfo. The rest reads /proc and /sys for a diagnostics report,
 * stages APK files and bundles for installation, converts colors and looks up an account by
 * cookie.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.Display;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public abstract class TypefaceCompatBase {
  /**
   * Row-major 3x3 conversion matrices kept as shared public constants; the arrays themselves are
   * mutable, so callers must not write into them.
   */
  public static final float[][] xyzToLms = {
          {0.401288f, 0.650173f, -0.051461f},
          {-0.250268f, 1.204414f, 0.045854f},
          {-0.002079f, 0.048952f, 0.953127f}
  };
  public static final float[][] lmsToXyz = {
          {1.8620678f, -1.0112547f, 0.14918678f},
          {0.38752654f, 0.62144744f, -0.00897398f},
          {-0.0158415f, -0.03412294f, 1.0499644f}
  };
  /**
   * Reference X, Y, Z on a 0–100 scale; lstarToArgb multiplies its normalized values by these
   * entries before converting to RGB.
   */
  public static final float[] whitePoint = {95.047f, 100f, 108.883f};
  public static final float[][] rgbToXyz = {
          {0.41233894f, 0.35762063f, 0.18051042f},
          {0.2126f, 0.7152f, 0.0722f},
          {0.01932141f, 0.11916382f, 0.9503448f}
  };
  /**
   * Shared comparator that resolveFontFamily uses to sort the package's certificates and each
   * candidate set into one order, so the element-wise comparison there does not depend on the
   * order they were listed in.
   */
  public static final SortComparator byteArrayComparator = new SortComparator((byte) 1);
  public static final byte[] emptyBytes = {};
  public static final byte[] noBytes = {};

  public TypefaceCompatBase(byte variant) {
    switch (variant) {
      case 18:
        return;
      default:
        return;
    }
  }

  public TypefaceCompatBase() {}

  /**
   * Reads a whole text file as UTF-8 into a new list of lines. Every failure, whether opening or
   * reading, yields the shared empty list instead of an exception, so callers such as the /proc
   * readers cannot tell a missing file from an empty one.
   */
  public static List readLines(String path) {
    try {
      ArrayList list;
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path)), StandardCharsets.UTF_8));
      label:
      {
        Throwable error;
        try {
          list = new ArrayList();
          // The line sequence comes from MidnightUi.readLines; the loop copies the lines into the
          // list so they survive after the reader is closed.
          for (Iterator iterator = ((LineSequence) MidnightUi.readLines(reader)).iterator(); iterator.hasNext(); ) {
            String line = (String) iterator.next();
            list.add(line);
          }
          break label;
        } catch (Throwable throwable) {
          error = throwable;
        }
        // On a read error the reader is closed with that error attached and the error is rethrown;
        // the catch around it then turns the error into the empty list.
        try {
          MidnightHelper.closeWithSuppressed(reader, error);
          throw error;
        } catch (Throwable throwable1) {
          return EmptyList.INSTANCE;
        }
      }
      try {
        reader.close();
        return list;
      } catch (Throwable throwable2) {
        return EmptyList.INSTANCE;
      }
    } catch (Throwable throwable3) {
      return EmptyList.INSTANCE;
    }
  }

  // Parses the dex metadata file
  public static BaselineProfileEntry[] readBaselineMetadata(FileInputStream fileInputStream, byte[] header, byte[] version, BaselineProfileEntry[] entries) throws IOException {
    // Dispatches on the metadata header. Version 1 reads a 1-byte dex count and version 2 a 2-byte
    // count; both then read a 4-byte uncompressed size and a 4-byte compressed size, all
    // little-endian, and inflate the payload. The entries passed in must already exist, for
    // example from readProfileFile; the parsers fill their hot-method data in place and return
    // that same array.
    BaselineProfileEntry[] parsed_entries;
    if (Arrays.equals(header, MidnightHelper.metadataVersion1)) {
      // A version-1 metadata file cannot be paired with the sectioned profile version, so that
      // combination is rejected before any further bytes are read.
      if (Arrays.equals(MidnightHelper.profileVersionSectioned, version)) {
        Failures.throwIllegalState("Requires new Baseline Profile Metadata. Please rebuild the APK with Android Gradle Plugin 7.2 Canary 7 or higher");
        return null;
      }

      if (Arrays.equals(header, MidnightHelper.metadataVersion1)) {
        int expected_size = (int) MidnightHelper.readLongLE(fileInputStream, 1);
        int uncompressed_data_size = (int) MidnightHelper.readLongLE(fileInputStream, 4);
        int compressed_data_size = (int) MidnightHelper.readLongLE(fileInputStream, 4);
        byte[] uncompressed_data = MidnightHelper.inflateStream(fileInputStream, compressed_data_size, uncompressed_data_size);

        // The compressed block must end the stream. read() returns -1 at end of stream, which
        // passes this check, so only a further byte with a positive value is rejected.
        if (fileInputStream.read() > 0) {
          Failures.throwIllegalState("Content found after the end of file");
          return null;
        }

        // The inflated bytes are parsed from an in-memory stream, so available() in the parsers
        // reports exactly the payload bytes still unread.
        try (ByteArrayInputStream data = new ByteArrayInputStream(uncompressed_data)) {
          parsed_entries = parseDexMetadataV1(data, expected_size, entries);
        }
      } else {
        Failures.throwIllegalState("Unsupported meta version");
        return null;
      }
    } else if (Arrays.equals(header, MidnightHelper.metadataVersion2)) {
      int expected_size = (int) MidnightHelper.readLongLE(fileInputStream, 2);
      int uncompressed_data_size = (int) MidnightHelper.readLongLE(fileInputStream, 4);
      int compressed_data_size = (int) MidnightHelper.readLongLE(fileInputStream, 4);

      byte[] uncompressed_data = MidnightHelper.inflateStream(fileInputStream, compressed_data_size, uncompressed_data_size);

      if (fileInputStream.read() > 0) {
        Failures.throwIllegalState("Content found after the end of file");
        return null;
      }

      try (ByteArrayInputStream data = new ByteArrayInputStream(uncompressed_data)) {
        parsed_entries = parseDexMetadataV2(data, version, expected_size, entries);
      }
    } else {
      Failures.throwIllegalState("Unsupported meta version");
      return null;
    }

    return parsed_entries;
  }

  /**
   * An empty payload yields a new empty array rather than the entries passed in. Otherwise the
   * metadata must describe exactly as many dex files as there are entries, or it is rejected.
   */
  public static BaselineProfileEntry[] parseDexMetadataV1(ByteArrayInputStream data, int expected_size, BaselineProfileEntry[] entries) throws IOException {
    if (data.available() == 0) {
      return new BaselineProfileEntry[0];
    }

    if (expected_size != entries.length) {
      Failures.throwIllegalState("Mismatched number of dex files found in metadata");
      return null;
    }

    String[] filenames = new String[expected_size];
    int[] sizes = new int[expected_size];

    // First pass: every per-dex header comes before any index data, each a 2-byte name length, a
    // 2-byte hot-method count, then the UTF-8 name.
    for (int i = 0; i < expected_size; i++) {
      int filename_size = (int) MidnightHelper.readLongLE(data, 2);
      sizes[i] = (int) MidnightHelper.readLongLE(data, 2);
      byte[] filename_bytes = MidnightHelper.readFully(data, filename_size);
      filenames[i] = new String(filename_bytes, StandardCharsets.UTF_8);
    }

    // Second pass: the i-th index block belongs to the i-th header, and its name must equal
    // entries[i].dexName. Dex files are matched by position rather than looked up, so a file
    // listing them in another order is rejected.
    for (int i = 0; i < expected_size; i++) {
      BaselineProfileEntry entry = entries[i];
      String filename = filenames[i];
      int[] hot_methods = null;

      if (entry.dexName.equals(filename)) {
        int hot_methods_size = sizes[i];
        entry.dexSize = hot_methods_size;
        // Reads sizes[i] two-byte deltas; the same count is stored as dexSize, which the writers
        // later treat as the number of hot methods.
        hot_methods = readDeltaIndexes(data, hot_methods_size);
        entry.hotMethods = hot_methods;
      } else {
        Failures.throwIllegalState("Order of dexfiles in metadata did not match baseline");
        return null;
      }
    }

    return entries;
  }

  /**
   * Unlike version 1, each record here is self-contained and matched to an entry by dex name, so
   * the order of records in the payload does not matter. An empty payload returns a new empty
   * array, and a count that differs from entries.length is rejected.
   */
  public static BaselineProfileEntry[] parseDexMetadataV2(ByteArrayInputStream data, byte[] version, int expected_size, BaselineProfileEntry[] entries) throws IOException {
    if (data.available() == 0) {
      return new BaselineProfileEntry[0];
    }

    if (expected_size != entries.length) {
      Failures.throwIllegalState("Mismatched number of dex files found in metadata");
      return null;
    }

    // Record layout, little-endian: a skipped 2-byte field, a 2-byte key length, the UTF-8 key, a
    // 4-byte type id count, a 2-byte hot-method count, then that many 2-byte deltas.
    for (int i = 0; i < expected_size; i++) {
      MidnightHelper.readLongLE(data, 2);
      int key_size = (int) MidnightHelper.readLongLE(data, 2);
      byte[] key_bytes = MidnightHelper.readFully(data, key_size);
      String key = new String(key_bytes, StandardCharsets.UTF_8);
      long type_id_count = MidnightHelper.readLongLE(data, 4);

      int hot_methods_size = (int) MidnightHelper.readLongLE(data, 2);

      BaselineProfileEntry entry = null;

      if (entries.length > 0) {
        String dex_name;
        // The dex name is the text after the first '!', or after the first ':' when there is no
        // '!'. For example 'base.apk!classes2.dex' gives 'classes2.dex'; a key with no delimiter,
        // or with it at position 0, is used whole.
        int split = key.indexOf("!");
        if (split < 0) split = key.indexOf(":");

        if (split > 0) {
          dex_name = key.substring(split + 1);
        } else {
          dex_name = key;
        }

        // The first entry with that dex name is taken, so duplicate names in entries would all
        // resolve to the first of them.
        for (int j = 0; j < entries.length; j++) {
          BaselineProfileEntry b = entries[j];

          if (b.dexName.equals(dex_name)) {
            entry = entries[j];
            break;
          }
        }
      }

      if (entry == null) {
        Failures.throwIllegalState("Missing profile key: " + key);
        return null;
      }

      // typeIdCount is stored for every matched record; the sectioned layout in
      // writeProfileMetadata writes it back out.
      entry.typeIdCount = type_id_count;

      // The deltas are always read so the stream stays aligned on the next record, but they
      // replace the entry's hot methods only when the profile version is the plain one.
      int[] hot_methods = readDeltaIndexes(data, hot_methods_size);
      if (Arrays.equals(version, MidnightHelper.profileVersionPlain)) {
        entry.dexSize = hot_methods_size;
        entry.hotMethods = hot_methods;
      }
    }

    return entries;
  }

  // Parses the dex profile file
  public static BaselineProfileEntry[] readProfileFile(FileInputStream fileInputStream, byte[] header, String cacheFileName) throws IOException {
    BaselineProfileEntry[] entries;
    // Only the compressed profile version is accepted: a 1-byte entry count, a 4-byte uncompressed
    // size and a 4-byte compressed size precede the deflated body, matching what
    // writeProfileMetadata produces for that header.
    if (Arrays.equals(header, MidnightHelper.profileVersionCompressed)) {
      int expected_size = (int) MidnightHelper.readLongLE(fileInputStream, 1);
      int uncompressed_data_size = (int) MidnightHelper.readLongLE(fileInputStream, 4);
      int compressed_data_size = (int) MidnightHelper.readLongLE(fileInputStream, 4);

      byte[] uncompressed_data = MidnightHelper.inflateStream(fileInputStream, compressed_data_size, uncompressed_data_size);

      if (fileInputStream.read() > 0) {
        Failures.throwIllegalState("Content found after the end of file");
        return null;
      }

      try (ByteArrayInputStream data = new ByteArrayInputStream(uncompressed_data)) {
        // cacheFileName is handed to the constructor of every entry created from this body.
        entries = readProfileEntries(data, cacheFileName, expected_size);
      }
    } else {
      Failures.throwIllegalState("Unsupported version");
      return null;
    }

    return entries;
  }

  // Parses the entry section of the profile file
  public static BaselineProfileEntry[] readProfileEntries(ByteArrayInputStream data, String cacheFileName, int expected_size) throws IOException {
    // As with the metadata parsers, an empty body returns a new empty array.
    if (data.available() == 0) {
      return new BaselineProfileEntry[0];
    }

    // The body holds all headers first, then all per-entry data in the same order; this loop reads
    // the headers and creates the entries that the second loop fills.
    BaselineProfileEntry[] entries = new BaselineProfileEntry[expected_size];

    for (int i = 0; i < expected_size; i++) {
      // Header layout, little-endian: 2-byte name length, 2-byte count, 4-byte method-section size
      // in bytes, 4-byte checksum, 4-byte class count, then the UTF-8 name.
      int filename_size = (int) MidnightHelper.readLongLE(data, 2);

      int class_def_size = (int) MidnightHelper.readLongLE(data, 2);
      int hot_methods_size = (int) MidnightHelper.readLongLE(data, 4);
      long checksum = MidnightHelper.readLongLE(data, 4);
      int class_set_size = (int) MidnightHelper.readLongLE(data, 4);

      byte[] filename_bytes = MidnightHelper.readFully(data, filename_size);

      String dexName = new String(filename_bytes, StandardCharsets.UTF_8);

      // Each entry starts with a zero-filled int array sized by the 2-byte count and an empty
      // TreeMap keyed by index. The TreeMap keeps keys in ascending order, which the delta writers
      // rely on to produce non-negative deltas.
      entries[i] = new BaselineProfileEntry(cacheFileName, dexName, checksum, class_def_size, hot_methods_size,
              class_set_size, new int[class_def_size], new TreeMap<>());
    }

    for (int i = 0; i < expected_size; i++) {
      BaselineProfileEntry entry = entries[i];

      int current_bytes_available = data.available();
      int hot_methods_size = entry.hotMethodSize;
      int class_set_size = entry.classSetSize;
      TreeMap methods = entry.methods;
      // The method section is bounded by its byte size, not an item count: parsing continues until
      // available() has dropped by exactly hot_methods_size. With 100 bytes left and a size of 12,
      // the loop runs until 88 remain.
      int target = current_bytes_available - hot_methods_size;

      int method_index = 0;
      while (data.available() > target) {
        // Method indexes are delta-encoded, so deltas 3 then 2 mark methods 3 and 5. Each method
        // read gets flag bit 1 in the map.
        int method_id_delta = (int) MidnightHelper.readLongLE(data, 2);
        method_index += method_id_delta;

        methods.put(method_index, 0b1);

        // Inline-cache data is read only to skip it. Sizes 6 and 7 carry no following payload; any
        // other size is followed by that many caches, each a 1-byte skipped field and a 1-byte
        // count of 2-byte values.
        int count_of_pairs = (int) MidnightHelper.readLongLE(data, 2);
        for (int j = 0; j < count_of_pairs; j++) {
          MidnightHelper.readLongLE(data, 2);
          int inline_caches_size = (int) MidnightHelper.readLongLE(data, 1);

          if (inline_caches_size == 6 || inline_caches_size == 7) {
            continue;
          }

          for (int k = 0; k < inline_caches_size; k++) {
            MidnightHelper.readLongLE(data, 1);
            int dex_pc_size = (int) MidnightHelper.readLongLE(data, 1);

            for (int l = 0; l < dex_pc_size; l++) {
              MidnightHelper.readLongLE(data, 2);
            }
          }
        }
      }

      // Ending past the section boundary means the records did not line up with the declared size,
      // so the file is rejected.
      if (data.available() != target) {
        Failures.throwIllegalState("Read too much data during profile line parse");
        return null;
      }

      // Hot-method deltas follow the method section, their count taken from the entry's dexSize.
      int[] hot_methods = readDeltaIndexes(data, entry.dexSize);

      entry.hotMethods = hot_methods;

      // The class bitmap holds two bits per class, rounded up to whole bytes: 5 classes need 10
      // bits, (7 + 10) & ~7 is 16, so 2 bytes are read.
      int class_bit_map_size = ((7 + (2 * class_set_size)) & ~0x07) / 8;
      byte[] class_bit_map = MidnightHelper.readFully(data, class_bit_map_size);

      BitSet bitset = BitSet.valueOf(class_bit_map);

      // Bit j sets flag 2 and bit j + class_set_size sets flag 4 for index j. These flags are
      // OR-ed into the same map that holds method flag 1, and an index with neither bit set is
      // left untouched. writeFlagBits builds this table in reverse.
      for (int j = 0; j < class_set_size; j++) {
        int bits = 0;

        if (bitset.get(j)) {
          bits |= 0b10;
        }

        if (bitset.get(j + class_set_size)) {
          bits |= 0b100;
        }

        if (bits != 0) {
          Integer value = (Integer) methods.get(j);
          methods.put(j, (value != null ? value : 0) | bits);
        }
      }
    }

    return entries;
  }

  /**
   * Builds a plain-text report of the device, the app's settings and live load, reporting progress
   * through ui.log. It blocks the calling thread: three seconds of sleep between two CPU samples,
   * then one measureFps call for each instance that has a window. Most probes of /proc or /sys
   * fall back to a placeholder when unreadable; an exception outside those guards escapes
   * unchecked through sneakyThrow.
   */
  public static String buildDiagnosticsReport(Context context, UiCallback ui) {
    try {
      StringBuilder sb = new StringBuilder();
      SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE);
      ui.log("Reading the device…");

      PackageInfo packageInfo;
      // A missing package info only leaves the version as null in the title line.
      try {
        packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (Throwable unused) {
        packageInfo = null;
      }
      String ver = packageInfo != null ? packageInfo.versionName : null;
      sb.append("MIDNIGHT DIAGNOSTICS · " + ver + "" + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
      sb.append('\n');
      String androidRelease = Build.VERSION.RELEASE;
      int androidSdk = Build.VERSION.SDK_INT;
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      String hardware = Build.HARDWARE;
      StringBuilder abis = new StringBuilder();
      abis.append("");
      int abiCount = 0;
      // Joins the supported ABIs with commas; the counter skips the comma before the first one.
      for (String abi : Build.SUPPORTED_ABIS) {
        abiCount++;
        if (abiCount > 1) {
          abis.append(",");
        }
        appendValue(abis, abi, null);
      }
      abis.append("");
      sb.append("Android " + androidRelease + " (SDK " + androidSdk + "" + manufacturer + " " + model + "" + hardware + "" + abis.toString());
      sb.append('\n');
      appendBlankLine(sb);
      sb.append("== CPU");
      sb.append('\n');
      int cores = Runtime.getRuntime().availableProcessors();
      // Counts lines starting with 'processor' in /proc/cpuinfo, which can differ from
      // availableProcessors; the check for a negative count guards the counter against int
      // overflow.
      List cpuinfo = readLines("/proc/cpuinfo");
      int cpuinfoCores = 0;
      if (!cpuinfo.isEmpty()) {
        Iterator cpuinfoIt = cpuinfo.iterator();
        while (cpuinfoIt.hasNext()) {
          if (StringUtils.hasPrefix((String) cpuinfoIt.next(), "processor") && ++cpuinfoCores < 0) {
            ListUtils.throwCountOverflow();
            throw null;
          }
        }
      }
      sb.append("cores reported " + cores + " · online " + readFileText("/sys/devices/system/cpu/online") + " · present " + readFileText("/sys/devices/system/cpu/present") + " · in cpuinfo " + cpuinfoCores);
      sb.append('\n');
      String cpuName = null;
      // The first line naming the chip is taken, and the trimmed text after its first ':' is
      // printed.
      Iterator cpuNameIt = readLines("/proc/cpuinfo").iterator();
      while (cpuNameIt.hasNext()) {
        String line = (String) cpuNameIt.next();
        if (StringUtils.hasPrefix(line, "Hardware") || line.startsWith("model name") || line.startsWith("CPU part")) {
          cpuName = line;
          break;
        }
      }
      if (cpuName != null) {
        sb.append("cpu " + StringUtils.trim(StringUtils.substringAfter(':', cpuName)).toString());
        sb.append('\n');
      }
      ArrayList masks = new ArrayList();
      // Walks core numbers from 0 up to, but not including, the reported core count. Cores whose
      // cpuinfo_max_freq file is missing or not a number are left out rather than shown as zero,
      // so the list can be shorter than the core count.
      Iterator it = Theme.rangeUntil(0, cores).iterator();
      while (true) {
        IntSpanIterator rangeIter = (IntSpanIterator) it;
        if (!rangeIter.hasMore) {
          break;
        }
        String text = readFileText("/sys/devices/system/cpu/cpu" + rangeIter.nextInt() + "/cpufreq/cpuinfo_max_freq");
        Long maxFreq;
        if (text != null) {
          maxFreq = NumberParser.parseLongRadix(10, text);
        } else {
          maxFreq = null;
        }
        if (maxFreq != null) {
          masks.add(maxFreq);
        }
      }
      if (!masks.isEmpty()) {
        sb.append("max MHz per core ".concat(CollectionUtilsKt.joinToString(masks, ",", new ValueTransform((byte) 5), 30)));
        sb.append('\n');
      }
      // Cpus_allowed_list from this process's status file shows which cores the scheduler lets it
      // run on.
      String cpusAllowed = readProcStatusField(android.os.Process.myPid(), "Cpus_allowed_list");
      sb.append("Midnight may run on cores " + (cpusAllowed == null ? "?" : cpusAllowed));
      sb.append('\n');
      ArrayList cpuLines = new ArrayList();
      String cgroupLine = null;
      // The line starting with '0::' in /proc/self/cgroup holds the unified cgroup path; the text
      // after that prefix is used to look for a cpu.max file.
      Iterator cgroupIt = readLines("/proc/self/cgroup").iterator();
      while (cgroupIt.hasNext()) {
        String line = (String) cgroupIt.next();
        if (StringUtils.hasPrefix(line, "0::")) {
          cgroupLine = line;
          break;
        }
      }
      if (cgroupLine != null) {
        int idx = StringUtils.indexOf(0, 6, cgroupLine, "0::", false);
        if (idx != -1) {
          cgroupLine = cgroupLine.substring(3 + idx, cgroupLine.length());
        }
        String cpuMax = readFileText("" + cgroupLine + "/cpu.max");
        if (cpuMax != null) {
          cpuLines.add("cpu.max(" + cgroupLine + ") " + cpuMax);
        }
      }
      // Several quota sources are tried and every one found is listed: the process's own cgroup,
      // the root cpu.max, then the cfs quota and period under two fixed directories.
      String cpuMaxText = readFileText("/sys/fs/cgroup/cpu.max");
      if (cpuMaxText != null) {
        cpuLines.add("cpu.max ".concat(cpuMaxText));
      }
      for (String dir : (List<String>) ListUtils.asFixedList(new String[]{"/dev/cpuctl", "/sys/fs/cgroup/cpu"})) {
        String quota = readFileText(dir + "/cpu.cfs_quota_us");
        if (quota != null) {
          cpuLines.add(dir + " quota " + quota + " / period " + readFileText(dir + "/cpu.cfs_period_us"));
        }
      }
      List nonEmptyCpuLines = cpuLines.isEmpty() ? null : cpuLines;
      String quotaText = nonEmptyCpuLines == null ? null : CollectionUtilsKt.joinToString(nonEmptyCpuLines, "", null, 62);
      sb.append("CPU quota ".concat(quotaText == null ? "none found (or not readable)" : quotaText));
      sb.append('\n');
      appendBlankLine(sb);
      sb.append("== RAM");
      sb.append('\n');
      // Each meminfo line is split at its first ':' into a key and the first word of its value; a
      // value that does not parse is stored as 0, so the key is still present.
      Iterable memLines = readLines("/proc/meminfo");
      int memCapacity = MidnightUi.hashCapacityFor(CollectionUtilsKt.sizeOrDefault(memLines));
      LinkedHashMap memInfo = new LinkedHashMap(memCapacity < 16 ? 16 : memCapacity);
      Iterator it2 = memLines.iterator();
      while (it2.hasNext()) {
        String line = (String) it2.next();
        String key = StringUtils.substringBefore(':', line);
        Long parseLongRadix = NumberParser.parseLongRadix(10, StringUtils.substringBefore(' ', StringUtils.trim(StringUtils.substringAfter(':', line)).toString()));
        memInfo.put(key, parseLongRadix != null ? parseLongRadix : 0L);
      }
      // memoryKb divides each value by 1024, so a MemTotal of 8000000 prints as 7812.
      sb.append("total " + memoryKb(memInfo, "MemTotal") + " · available " + memoryKb(memInfo, "MemAvailable") + " · swap " + memoryKb(memInfo, "SwapTotal") + " (free " + memoryKb(memInfo, "SwapFree") + ")");
      sb.append('\n');
      appendBlankLine(sb);
      sb.append("== GPU and screen");
      sb.append('\n');
      String real;
      // A throwaway EGL context on a pbuffer surface is made current only to read three GL
      // strings, then unbound and destroyed. Any failure along the way, including no usable
      // config, is printed as 'unknown' with the exception text.
      try {
        EGLDisplay eglGetDisplay = EGL14.eglGetDisplay(0);
        int[] iArr = new int[2];
        EGL14.eglInitialize(eglGetDisplay, iArr, 0, iArr, 1);
        EGLConfig[] eGLConfigArray = new EGLConfig[1];
        int[] iArr2 = new int[1];
        EGL14.eglChooseConfig(eglGetDisplay, new int[]{}, 0, eGLConfigArray, 0, 1, iArr2, 0);
        EGLContext eGLContextEglCreateContext = EGL14.eglCreateContext(eglGetDisplay, eGLConfigArray[0], EGL14.EGL_NO_CONTEXT, new int[]{12440, 2, 12344}, 0);
        EGLSurface eGLSurfaceEglCreatePbufferSurface = EGL14.eglCreatePbufferSurface(eglGetDisplay, eGLConfigArray[0], new int[]{}, 0);
        EGL14.eglMakeCurrent(eglGetDisplay, eGLSurfaceEglCreatePbufferSurface, eGLSurfaceEglCreatePbufferSurface, eGLContextEglCreateContext);
        real = GLES20.glGetString(7937) + "" + GLES20.glGetString(7936) + "" + GLES20.glGetString(7938);
        EGLSurface eGLSurface = EGL14.EGL_NO_SURFACE;
        EGL14.eglMakeCurrent(eglGetDisplay, eGLSurface, eGLSurface, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(eglGetDisplay, eGLSurfaceEglCreatePbufferSurface);
        EGL14.eglDestroyContext(eglGetDisplay, eGLContextEglCreateContext);
      } catch (Throwable th) {
        real = "unknown (" + th + ")";
      }
      sb.append("gpu " + real + " (as the driver reports it; some cloud phones report another GPU)");
      sb.append('\n');
      // Reads the real metrics of display 0, which include areas covered by system bars; a failure
      // is printed in the report instead of aborting it.
      try {
        Object[] refreshArgs = new Object[1];
        Object systemService = context.getSystemService("display");
        Display display = ((DisplayManager) systemService).getDisplay(0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        int realWidth = displayMetrics.widthPixels;
        int realHeight = displayMetrics.heightPixels;
        int dpi = displayMetrics.densityDpi;
        refreshArgs[0] = display.getRefreshRate();
        String refreshStr = String.format("", Arrays.copyOf(refreshArgs, 1));
        sb.append("real screen " + realWidth + "" + realHeight + "@" + dpi + "" + refreshStr + "");
        sb.append('\n');
      } catch (Throwable th2) {
        sb.append("real screen ? (" + th2 + ")");
        sb.append('\n');
      }
      appendBlankLine(sb);
      sb.append("== Settings");
      sb.append('\n');
      // A missing profile prints 'not chosen'. Missing screen preferences print their defaults of
      // 1280, 720 and 240.
      PerformancePreset preset = AdbClient.getPerfProfile(context);
      String perfName = preset != null ? preset.name() : "not chosen";
      sb.append("profile " + perfName + " · instance screen " + prefs.getInt("screen_w", 1280) + "" + prefs.getInt("screen_h", 720) + "@" + prefs.getInt("screen_dpi", 240));
      sb.append('\n');
      // live_mode, nice_hidden, focus_boost and frame_limiter default to true; pause_unwatched and
      // swap_unwatched default to false.
      boolean liveMode = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).getBoolean("live_mode", true);
      String screenRoute = context.getSharedPreferences("midnight", Context.MODE_PRIVATE).getString("screen_route", "auto");
      sb.append("live mode " + liveMode + " · connection " + (screenRoute != null ? screenRoute : "auto") + " (last used " + AdbClient.adbRoute + ")");
      sb.append('\n');
      boolean niceHidden = context.getApplicationContext().getSharedPreferences("midnight", Context.MODE_PRIVATE).getBoolean("nice_hidden", true);
      boolean pauseUnwatched = prefs.getBoolean("pause_unwatched", false);
      boolean swapUnwatched = prefs.getBoolean("swap_unwatched", false);
      boolean focusBoost = prefs.getBoolean("focus_boost", true);
      boolean frameLimiter = prefs.getBoolean("frame_limiter", true);
      sb.append("lower CPU of hidden " + niceHidden + " · draw only watched " + pauseUnwatched + " · swap out unwatched " + swapUnwatched + " · focus boost " + focusBoost + " · frame limiter " + frameLimiter);
      sb.append('\n');
      // The focus duration is the time since the last focus change in whole seconds. Instance
      // numbers are shown one-based throughout the report.
      Number focused = VirtualDisplayManager.getFocusedInstance();
      sb.append("in Focus now ".concat(focused != null
              ? "instance " + (focused.intValue() + 1) + " for " + (SystemClock.elapsedRealtime() - VirtualDisplayManager.lastFocusChangeAt) / 1000L + ""
              : "none"));
      sb.append('\n');
      // Only instances with at least one process are measured, in the order InstanceOrder gives.
      Collection collInstances = InstanceManager.states.values();
      ArrayList withProcesses = new ArrayList();
      for (Object nextElement : collInstances) {
        if (!((GameInstance) nextElement).pids.isEmpty()) {
          withProcesses.add(nextElement);
        }
      }
      List active = CollectionUtilsKt.sortedWith(withProcesses, new InstanceOrder((byte) 3));
      ui.log("Measuring CPU for 3 s…");
      int midPid = android.os.Process.myPid();
      ArrayList instancePids = new ArrayList();
      for (Object instance : active) {
        CollectionUtilsKt.addAllTo(((GameInstance) instance).pids, instancePids);
      }
      // This app's own pid is appended so one sampling pass covers it together with every instance
      // process.
      ArrayList procPids = CollectionUtilsKt.plusElement(instancePids, midPid);
      long t0 = SystemClock.elapsedRealtime();
      int pidCapacity = MidnightUi.hashCapacityFor(CollectionUtilsKt.sizeOrDefault(procPids));
      // First snapshot: CPU ticks per pid, the device-wide busy and total counts, and each
      // instance's frame counter, taken together so every difference below covers the same window.
      LinkedHashMap cpuBefore = new LinkedHashMap(pidCapacity < 16 ? 16 : pidCapacity);
      for (int k = 0; k < procPids.size(); k++) {
        Object pidId = procPids.get(k);
        cpuBefore.put(pidId, readProcessCpuTicks(((Number) pidId).intValue()));
      }
      Pair cpuBusyBefore = readCpuTimes();
      int instanceCapacity = MidnightUi.hashCapacityFor(CollectionUtilsKt.sizeOrDefault(active));
      LinkedHashMap framesBefore = new LinkedHashMap(instanceCapacity < 16 ? 16 : instanceCapacity);
      for (Object instance : active) {
        GameInstance iter = (GameInstance) instance;
        FrameCounter counter = (FrameCounter) VirtualDisplayManager.frameCounters.get(iter.index);
        framesBefore.put(iter.index, counter != null ? counter.frames : 0L);
      }
      // The window is measured with elapsedRealtime rather than assumed, so secs reflects the
      // actual sleep, for example 3.004.
      Thread.sleep(3000L);
      double secs = (SystemClock.elapsedRealtime() - t0) / 1000.0;
      LinkedHashMap cpuAfter = new LinkedHashMap(pidCapacity < 16 ? 16 : pidCapacity);
      for (int k = 0; k < procPids.size(); k++) {
        Object pidId = procPids.get(k);
        cpuAfter.put(pidId, readProcessCpuTicks(((Number) pidId).intValue()));
      }
      Pair cpuBusyAfter = readCpuTimes();
      appendBlankLine(sb);
      sb.append("== Load (" + String.format("", Arrays.copyOf(new Object[]{Double.valueOf(secs)}, 1)) + "");
      sb.append('\n');
      sb.append("Midnight itself " + String.format("", Arrays.copyOf(new Object[]{Double.valueOf(cpuPercentOf(cpuBefore, cpuAfter, secs, MidnightUi.singletonList(Integer.valueOf(midPid))))}, 1)) + "% of one core");
      sb.append('\n');
      ArrayList allPids = new ArrayList();
      for (Object instance : active) {
        CollectionUtilsKt.addAllTo(((GameInstance) instance).pids, allPids);
      }
      // Percentages are of one core, so the sum over all instances can exceed 100; dividing by the
      // reported core count gives a share of the whole CPU.
      double allInstPercent = cpuPercentOf(cpuBefore, cpuAfter, secs, allPids);
      String allInstText = String.format("", Arrays.copyOf(new Object[]{allInstPercent}, 1));
      String perCoreText = String.format("", Arrays.copyOf(new Object[]{allInstPercent / cores}, 1));
      sb.append("all instances " + allInstText + "% of one core (" + perCoreText + "" + cores + " reported cores)");
      sb.append('\n');
      Double wholeBusy = null;
      // The device-wide figure needs both samples and a total that actually grew; otherwise the
      // line is left out instead of dividing by zero. Busy 350 over 1400 ticks gives 25.
      if (cpuBusyBefore != null && cpuBusyAfter != null) {
        long totalAfter = ((Number) cpuBusyAfter.second).longValue();
        long totalBefore = ((Number) cpuBusyBefore.second).longValue();
        if (totalAfter > totalBefore) {
          wholeBusy = (((Number) cpuBusyAfter.first).longValue() - ((Number) cpuBusyBefore.first).longValue()) * 100.0 / (totalAfter - totalBefore);
        }
      }
      if (wholeBusy != null) {
        sb.append("whole device busy " + String.format("", Arrays.copyOf(new Object[]{Double.valueOf(wholeBusy.doubleValue())}, 1)) + "% (app view)");
        sb.append('\n');
      }
      String loadAvg = readFileText("/proc/loadavg");
      sb.append("load average ".concat(loadAvg == null ? "not readable" : loadAvg));
      sb.append('\n');
      Iterator it4 = active.iterator();
      while (it4.hasNext()) {
        GameInstance inst = (GameInstance) it4.next();
        int idx2 = inst.index;
        InstanceConfig pp = MidnightUi.loadPerformanceSettings(context, idx2);
        DisplayWindow w = (DisplayWindow) VirtualDisplayManager.windows.get(idx2);
        ArrayList threadNices = new ArrayList();
        // Collects the nice value of every thread of every instance process from its task stat
        // files; threads that exit or fail to parse are skipped.
        for (Object pidObj : inst.pids) {
          int pid3 = ((Number) pidObj).intValue();
          String[] tasks = new File(CommonUtils.concatIntStrings(pid3, "/proc/", "/task")).list();
          Iterable nices;
          if (tasks != null) {
            ArrayList taskNices = new ArrayList();
            for (String task : tasks) {
              Integer nice;
              try {
                String stat = FileUtils.readText(new File("/proc/" + pid3 + "/task/" + task + "/stat"));
                // The stat fields are split after the last ')', so spaces inside the command name
                // cannot shift them; position 16 of that list is parsed.
                nice = Integer.parseInt((String) StringUtils.split(stat.substring(StringUtils.lastIndexOf(stat, ')', 0, 6) + 2), new char[]{}).get(16));
              } catch (Throwable e) {
                nice = null;
              }
              if (nice != null) {
                taskNices.add(nice);
              }
            }
            nices = taskNices;
          } else {
            nices = EmptyList.INSTANCE;
          }
          CollectionUtilsKt.addAllTo(nices, threadNices);
        }
        // Sums the first number of the status field read for each process and converts the total
        // to MB by dividing by 1024; an unreadable process adds 0.
        Iterator it8 = inst.pids.iterator();
        long rssKbTotal = 0L;
        while (it8.hasNext()) {
          String statusLine = readProcStatusField(((Number) it8.next()).intValue(), "");
          String firstWord;
          Long parsed;
          long j3;
          if (statusLine != null && (firstWord = StringUtils.trim(StringUtils.substringBefore(' ', statusLine)).toString()) != null
                  && (parsed = NumberParser.parseLongRadix(10, firstWord)) != null) {
            j3 = parsed;
          } else {
            j3 = 0L;
          }
          rssKbTotal += j3;
        }
        long rssMbTotal = rssKbTotal / 1024L;
        Integer leadPid = (Integer) CollectionUtilsKt.firstOrNull(inst.pids);
        // An instance whose pid list is empty at this point is left out of the per-instance
        // section.
        if (leadPid == null) {
          continue;
        }
        int leadPid2 = leadPid;
        String picFps;
        // The picture rate counts frames between the two snapshots divided by the measured window:
        // 90 new frames over 3.0 s give 30. Instances without a surface print 'no picture open'.
        if (VirtualDisplayManager.surfaces.containsKey(idx2)) {
          FrameCounter counter = (FrameCounter) VirtualDisplayManager.frameCounters.get(idx2);
          long framesNow = counter != null ? counter.frames : 0L;
          Long framesThen = (Long) framesBefore.get(idx2);
          picFps = String.format("", Arrays.copyOf(new Object[]{Double.valueOf((framesNow - (framesThen != null ? framesThen.longValue() : 0L)) / secs)}, 1));
        } else {
          picFps = "no picture open";
        }
        appendBlankLine(sb);
        String state = inst.state.name().toLowerCase(Locale.ROOT);
        int processCount = inst.pids.size();
        sb.append("== Instance " + (idx2 + 1) + "" + state + "" + processCount + " processes");
        sb.append('\n');
        String instCpuText = String.format("", Arrays.copyOf(new Object[]{cpuPercentOf(cpuBefore, cpuAfter, secs, inst.pids)}, 1));
        int threadCount = threadNices.size();
        int lowPriorityThreads = 0;
        for (int k = 0; k < threadNices.size(); k++) {
          // Threads with a nice value of 10 or more count as low priority; the negative check
          // guards the counter against overflow.
          if (((Number) threadNices.get(k)).intValue() >= 10 && ++lowPriorityThreads < 0) {
            ListUtils.throwCountOverflow();
            throw null;
          }
        }
        sb.append("CPU " + instCpuText + "% of one core · RAM " + rssMbTotal + " MB · threads " + threadCount + ", " + lowPriorityThreads + " at low priority");
        sb.append('\n');
        String procAllowed = readProcStatusField(leadPid2, "Cpus_allowed_list");
        if (procAllowed == null) {
          procAllowed = "?";
        }
        Iterable cgroupLines = readLines("/proc/" + leadPid2 + "/cgroup");
        // The cpuset line of the lead process is preferred and the '0::' unified line is the
        // fallback; only the path after the last ':' is printed.
        String groupPath = null;
        for (Object line : cgroupLines) {
          if (StringUtils.contains((String) line, ":cpuset:", false)) {
            groupPath = (String) line;
            break;
          }
        }
        if (groupPath == null) {
          for (Object line : cgroupLines) {
            if (StringUtils.hasPrefix((String) line, "0::")) {
              groupPath = (String) line;
              break;
            }
          }
        }
        if (groupPath != null) {
          int colon = StringUtils.lastIndexOf(groupPath, ':', 0, 6);
          if (colon != -1) {
            groupPath = groupPath.substring(colon + 1, groupPath.length());
          }
        }
        String cgroupName = groupPath == null ? "?" : groupPath;
        sb.append("cores " + procAllowed + " · cgroup " + cgroupName);
        sb.append('\n');
        String windowSize = w != null ? w.width + "" + w.height + "@" + w.densityDpi : "real screen";
        // Drawing counts as paused only when the map holds an explicit FALSE; no entry at all
        // means drawing.
        boolean stopped = objectsEqual(VirtualDisplayManager.drawingEnabled.get(idx2), Boolean.FALSE);
        String limitText = "";
        String drawState = !stopped ? "" : "paused";
        String demoted = objectsEqual(VirtualDisplayManager.lowPriority.get(Integer.valueOf(idx2)), Boolean.TRUE) ? " · yielding to Focus" : "";
        String limitStr;
        // With the limiter on but a limit of 0 or less, the limiter text stays empty.
        if (VirtualDisplayManager.limiterEnabled(idx2)) {
          int frameLimit = VirtualDisplayManager.frameLimitFor(idx2);
          if (frameLimit > 0) {
            limitText = CommonUtils.concatIntString(frameLimit, " fps");
          }
          limitStr = " · limiter ".concat(limitText);
        } else {
          limitStr = "";
        }
        sb.append("screen " + windowSize + " · drawing " + drawState + demoted + limitStr + " · picture shows " + picFps + " fps");
        sb.append('\n');
        sb.append("quality " + pp.quality + " · CPU level " + pp.cpuLevel + " · CPU cap " + (pp.cpuCapPercent > 0 ? CommonUtils.concatIntString(pp.cpuCapPercent, "%") : "off"));
        sb.append('\n');
      }
      // Frame measurement runs instance by instance after the load window, so it does not overlap
      // it. Instances drawn on the real screen have no window and are reported as not measured.
      if (!active.isEmpty()) {
        appendBlankLine(sb);
        appendLine(sb, "== Frames each instance draws (3 s each)");
        for (Object element : active) {
          int idx5 = ((GameInstance) element).index;
          if ((DisplayWindow) VirtualDisplayManager.windows.get(idx5) == null) {
            appendLine(sb, "instance " + (idx5 + 1) + ": on the real screen, not measured");
            continue;
          }
          int instanceNumber = idx5 + 1;
          ui.log("Counting frames of instance " + instanceNumber + "");
          Number fps = VirtualDisplayManager.measureFps(idx5);
          appendLine(sb, "instance " + instanceNumber + ": " + (fps != null ? String.format("", Arrays.copyOf(new Object[]{Float.valueOf(fps.floatValue())}, 1)) : "?") + " fps");
        }
      }
      String result = sb.toString();
      // The report is logged in blocks of 30 lines, keeping each log call bounded, and the whole
      // text is returned to the caller.
      ArrayList chunks = CollectionUtilsKt.chunked(StringUtils.lines(result), 30);
      for (int k = 0; k < chunks.size(); k++) {
        Log.i("MidnightDiag", CollectionUtilsKt.joinToString((List) chunks.get(k), "\n", null, 62));
      }
      return result;
    } catch (Throwable error) {
      throw sneakyThrow(error);
    }
  }

  /**
   * Sums, over the given pids, the tick difference between the two snapshots as a percent of one
   * core, taking 100 ticks as one second. A pid missing from either snapshot, such as one that
   * exited, adds nothing. Example: 150 ticks over 3.0 s give 1.5 / 3.0 = 0.5, which is 50.
   */
  public static final double cpuPercentOf(LinkedHashMap map, LinkedHashMap map2, double secs, Collection pids) {
    Iterator it = pids.iterator();
    double percent = 0.0d;
    while (it.hasNext()) {
      int pid = ((Number) it.next()).intValue();
      Long start = (Long) map.get(pid);
      Long end = (Long) map2.get(pid);
      if (start == null || end == null) {
        percent += 0.0d;
      } else {
        double d2 = ((end.longValue() - start.longValue()) / 100.0d) / secs;
        percent += d2 * 100;
      }
    }
    return percent;
  }

  public static final void appendLine(StringBuilder sb, String line) {
    sb.append(line);
    sb.append('\n');
  }

  public static void appendBlankLine(StringBuilder sb) {
    sb.append("");
    sb.append('\n');
  }

  /**
   * Looks up a meminfo value and divides it by 1024; a missing key prints 0.
   */
  public static final String memoryKb(LinkedHashMap map, String key) {
    Long l = (Long) map.get(key);
    return ((l == null ? 0L : l.longValue()) / 1024L) + "";
  }

  // Skips the contents of the tag passed in.
  public static void skipSubtree(XmlResourceParser parser) throws IOException, XmlPullParserException {
    // Depth counter: the parser must sit on a start tag, so depth starts at 1. Nested start tags
    // (event 2) raise it, end tags (event 3) lower it, and the loop returns once the matching end
    // tag has been consumed. For <a><b/></a> starting at a, depth goes 1, 2, 1, 0.
    int i = 1;
    while (i > 0) {
      int type = parser.next();
      if (type == 2) {
        i++;
      } else if (type == 3) {
        i--;
      }
    }
  }

  /**
   * Copies a picked file into a fresh cache folder, unpacks bundles through stageSplitApks and
   * reads base.apk to describe the app. Every outcome returns a StagedApp holding the stage
   * folder; problems are reported as a message in it rather than thrown.
   */
  public static StagedApp stageInstallFile(Context context, Uri uri) {
    String failure = "Could not read the file";
    // Before staging, cache entries that RecentFileFilter accepts for a cutoff one hour back are
    // deleted.
    long cutoff = System.currentTimeMillis() - 3600000L;
    File[] fileArrListFiles = context.getCacheDir().listFiles(new RecentFileFilter(cutoff));
    if (fileArrListFiles != null) {
      for (File file : fileArrListFiles) {
        FileUtils.deleteQuietly(file);
      }
    }
    // nanoTime in the folder name keeps repeated stagings in separate folders.
    File stage = new File(context.getCacheDir(), "midnight_bundle_" + System.nanoTime());
    stage.mkdirs();

    String name;
    try {
      // The display name is only used in messages; a missing cursor, an empty result or a failing
      // query fall back to 'the file'.
      Cursor cursor = context.getContentResolver().query(uri, new String[]{android.provider.OpenableColumns.DISPLAY_NAME}, null, null, null);
      if (cursor == null) {
        name = null;
      } else {
        try {
          name = cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Throwable th) {
          MidnightHelper.closeWithSuppressed(cursor, th);
          throw th;
        }
        cursor.close();
      }
    } catch (Throwable th) {
      name = null;
    }

    String name2 = name == null ? "the file" : name;

    // failure keeps its default message unless stageSplitApks runs; a null stream or any copy
    // error leaves the default in place, and errors are only logged.
    try {
      File input = new File(stage, "input");
      InputStream inputStream = context.getContentResolver().openInputStream(uri);
      if (inputStream != null) {
        try {
          FileOutputStream output = new FileOutputStream(input);
          try {
            MidnightHelper.copyStream(inputStream, output, 8192);
          } catch (Throwable th) {
            MidnightHelper.closeWithSuppressed(output, th);
            throw th;
          }
          output.close();
        } catch (Throwable th) {
          MidnightHelper.closeWithSuppressed(inputStream, th);
          throw th;
        }
        inputStream.close();
        failure = stageSplitApks(input, stage);
      }
    } catch (Throwable err) {
      Log.w("MidnightInstall", "stage failed: " + err);
    }
    if (failure != null) {
      return new StagedApp(stage, null, name2, null, failure, null);
    }

    File base = new File(stage, "base.apk");
    PackageInfo info = null;
    try {
      // An archive that cannot be parsed is treated the same as a missing base.apk.
      info = context.getPackageManager().getPackageArchiveInfo(base.getAbsolutePath(), 0);
    } catch (Throwable e) {
    }

    if (info == null) {
      return new StagedApp(stage, null, name2, null, "Not an app file (APK, XAPK, APKS or APKM)", null);
    }

    final ApplicationInfo app = info.applicationInfo;

    // Points the archive's ApplicationInfo at the staged file so loadLabel resolves the label
    // against that file's resources.
    if (app != null) {
      app.sourceDir = base.getAbsolutePath();
      app.publicSourceDir = base.getAbsolutePath();
    }

    String string;
    if (app != null) {
      Object result;
      // A failing label load is captured as a Failure and replaced by the package name.
      try {
        result = app.loadLabel(context.getPackageManager()).toString();
      } catch (final Throwable e) {
        result = new Failure(e);
      }

      string = (String) (!(result instanceof Failure) ? result : null);

      if (string == null) {
        string = info.packageName;
      }
    } else {
      string = info.packageName;
    }
    String str2 = string;
    // A file whose package name equals this app's own is refused with a message.
    return objectsEqual(info.packageName, context.getPackageName())
        ? new StagedApp(stage, null, str2, null, "Midnight cannot be installed inside itself", null)
        : new StagedApp(stage, info.packageName, str2, info.versionName, null, app);
  }

  /**
   * Returns the trimmed text after the first ':' of the first status line that starts with label
   * plus ':'. For 'Cpus_allowed_list:\t0-7' it returns '0-7'; a missing process or field gives
   * null.
   */
  public static String readProcStatusField(int pid, String label) {
    Object fieldLine;
    Iterator it = readLines("/proc/" + pid + "/status").iterator();
    while (true) {
      if (!it.hasNext()) {
        fieldLine = null;
        break;
      }
      Object next = it.next();
      if (StringUtils.hasPrefix((String) next, label.concat(":"))) {
        fieldLine = next;
        break;
      }
    }
    String str2 = (String) fieldLine;
    if (str2 != null) {
      return StringUtils.trim(StringUtils.substringAfter(':', str2)).toString();
    }
    return null;
  }

  /**
   * Throws an AppException naming the property, with its stack trace cut to start at the frame
   * after the last one belonging to this class. For frames [this, this, caller, ...] the last own
   * frame is 1, so the trace starts at the caller. If no frame matches, startIndex is 0 and the
   * trace stays whole.
   */
  public static void throwLateinitError(String property) {
    try {
      final String message = CommonUtils.concatThreeStrings("lateinit property ", property, " has not been initialized");
      Throwable error = new AppException(message);
      String className = TypefaceCompatBase.class.getName();
      StackTraceElement[] stackTrace = error.getStackTrace();
      int length = stackTrace.length;
      int lastOwnFrame = -1;
      for (int i = 0; i < length; i++) {
        if (className.equals(stackTrace[i].getClassName())) {
          lastOwnFrame = i;
        }
      }
      int startIndex = lastOwnFrame + 1;
      error.setStackTrace(Arrays.copyOfRange(stackTrace, startIndex, length));
      throw error;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Reads how much CPU a process has used, in ticks.
  public static Long readProcessCpuTicks(int pid) {
    // Sums positions 11 and 12 of the fields after the command name in the stat file, the user and
    // system time counters. Any failure, such as a process that has exited, gives null, which
    // cpuPercentOf treats as no contribution.
    try {
      String str = FileUtils.readText(new File("/proc/" + pid + "/stat"));
      List parts = StringUtils.split(str.substring(StringUtils.lastIndexOf(str, ')', 0, 6) + 2), new char[]{});
      return Long.parseLong((String) parts.get(11)) + Long.parseLong((String) parts.get(12));
    } catch (Throwable e) {
      return null;
    }
  }

  // Writes the profile in the layout the header selects.
  public static boolean writeProfileMetadata(ByteArrayOutputStream out, byte[] header, BaselineProfileEntry[] entries) {
    // Returns false only for an unknown header; I/O errors escape unchecked. The sectioned layout
    // builds three sections in memory, then writes a table of section descriptors followed by
    // their bytes; every other layout writes a single block directly.
    try {
      if (Arrays.equals(header, MidnightHelper.profileVersionSectioned)) {
        ArrayList<EncodedPayload> sections = new ArrayList<>(3);
        ArrayList<byte[]> sectionBytes = new ArrayList<>(3);

        EncodedPayload dexFiles;
        // Dex-file section: a 2-byte count, then per entry the checksum, type id count and class
        // count as 4-byte values, a 2-byte key length and the key. That is 14 fixed bytes per
        // entry, which profileSize tracks to verify the output.
        try (ByteArrayOutputStream b = new ByteArrayOutputStream()) {
          MidnightHelper.writeShortLE(b, entries.length);
          int profileSize = 2;

          for (int i = 0; i < entries.length; i++) {
            BaselineProfileEntry entry = entries[i];

            MidnightHelper.writeLongLE(b, entry.checksum, 4);
            MidnightHelper.writeLongLE(b, entry.typeIdCount, 4);
            MidnightHelper.writeLongLE(b, entry.classSetSize, 4);

            String profileKey = makeProfileKey(entry.profileName, entry.dexName, header);
            profileSize += 14;

            int keyLength = profileKey.getBytes(StandardCharsets.UTF_8).length;
            MidnightHelper.writeShortLE(b, keyLength);

            profileSize += keyLength;

            b.write(profileKey.getBytes(StandardCharsets.UTF_8));
          }

          byte[] profileBytes = b.toByteArray();

          if (profileSize != profileBytes.length) {
            throw new IllegalStateException("Expected size " + profileSize + ", does not match actual size " + profileBytes.length);
          }

          dexFiles = new EncodedPayload(1, profileBytes, false);
        }
        sections.add(dexFiles);

        EncodedPayload classes;
        // Class section: per entry its index and dexSize as 2-byte values, then its hot methods as
        // 2-byte deltas. The size check assumes hotMethods holds exactly dexSize values, so a
        // mismatch throws here.
        try (ByteArrayOutputStream b = new ByteArrayOutputStream()) {
          int size = 0;
          for (int i = 0; i < entries.length; i++) {
            BaselineProfileEntry entry = entries[i];

            MidnightHelper.writeShortLE(b, i);
            size += 4;

            MidnightHelper.writeShortLE(b, entry.dexSize);
            size += entry.dexSize << 1;

            int lastVal = 0;
            // Hot methods 5, 8, 18 are written as 5, 3, 10; readDeltaIndexes reverses this.
            for (int value : entry.hotMethods) {
              MidnightHelper.writeShortLE(b, value - lastVal);
              lastVal = value;
            }
          }

          byte[] bytes = b.toByteArray();

          if (size != bytes.length) {
            throw new IllegalStateException("Expected size " + size + ", does not match actual size " + bytes.length);
          }

          classes = new EncodedPayload(3, bytes, true);
        }
        sections.add(classes);

        EncodedPayload methodSection;
        // Method section: per entry a 2-byte index, a 4-byte length of what follows it, a 2-byte
        // union of every flag used in the entry, the flag bitmap and the method list. The 2 in
        // total_size covers the union field, and the 6 added to size covers the index and the
        // length.
        try (ByteArrayOutputStream b = new ByteArrayOutputStream()) {
          int size = 0;

          for (int i = 0; i < entries.length; i++) {
            BaselineProfileEntry entry = entries[i];
            int set = 0;

            for (Object method : entry.methods.entrySet()) {
              set |= ((Integer) ((Map.Entry) method).getValue()).intValue();
            }

            byte[] flagBits;
            try (ByteArrayOutputStream b2 = new ByteArrayOutputStream()) {
              writeFlagBits(b2, entry);
              flagBits = b2.toByteArray();
            }

            byte[] methodIds;
            try (ByteArrayOutputStream b3 = new ByteArrayOutputStream()) {
              writeMethodIndexes(b3, entry);
              methodIds = b3.toByteArray();
            }

            MidnightHelper.writeShortLE(b, i);
            int total_size = flagBits.length + 2 + methodIds.length;
            size += 6;

            MidnightHelper.writeLongLE(b, total_size, 4);
            MidnightHelper.writeShortLE(b, set);

            b.write(flagBits);
            b.write(methodIds);
            size += total_size;
          }

          byte[] bytes2 = b.toByteArray();

          if (size != bytes2.length) {
            throw new IllegalStateException("Expected size " + size + ", does not match actual size " + bytes2.length);
          }

          methodSection = new EncodedPayload(4, bytes2, true);
        }
        sections.add(methodSection);

        // Section data starts after the descriptor table: 12 bytes plus 16 per section, which is
        // 60 for three sections. Each descriptor holds type, offset, stored size and uncompressed
        // size as 4-byte values, and the offset advances by the stored length, so sections of 30,
        // 20 and 10 stored bytes sit at 60, 90 and 110.
        long dataSectionOffset = 12L + (sections.size() << 4);

        MidnightHelper.writeLongLE(out, sections.size(), 4);

        for (int i = 0; i < sections.size(); i++) {
          EncodedPayload segment = sections.get(i);

          int num;
          // Descriptors carry the payload type minus one.
          switch (segment.type) {
            case 1:
              num = 0;
              break;
            case 2:
              num = 1;
              break;
            case 3:
              num = 2;
              break;
            case 4:
              num = 3;
              break;
            case 5:
              num = 4;
              break;
            default:
              throw null;
          }

          byte[] data = segment.data;

          MidnightHelper.writeLongLE(out, num, 4);
          MidnightHelper.writeLongLE(out, dataSectionOffset, 4);

          int length;
          // Compressed sections record both sizes; uncompressed ones write 0 as the uncompressed
          // size.
          if (segment.compressed) {
            long uncompressedSize = data.length;

            byte[] compressed = MidnightHelper.deflate(data);
            sectionBytes.add(compressed);

            MidnightHelper.writeLongLE(out, compressed.length, 4);
            MidnightHelper.writeLongLE(out, uncompressedSize, 4);

            length = compressed.length;
          } else {
            sectionBytes.add(data);

            MidnightHelper.writeLongLE(out, data.length, 4);
            MidnightHelper.writeLongLE(out, 0L, 4);

            length = data.length;
          }
          dataSectionOffset += length;
        }

        // The section bytes follow the complete descriptor table in the same order, which is what
        // the offsets assume.
        for (int i = 0; i < sectionBytes.size(); i++) {
          out.write(sectionBytes.get(i));
        }
      } else if (Arrays.equals(header, MidnightHelper.profileVersionCompressed)) {
        // Compressed layout: a 1-byte entry count, a 4-byte uncompressed size and a 4-byte
        // compressed size, then the deflated body; readProfileFile reads this framing back.
        byte[] data = buildMetadataBytes(entries, MidnightHelper.profileVersionCompressed);
        MidnightHelper.writeLongLE(out, entries.length, 1);
        MidnightHelper.writeLongLE(out, data.length, 4);

        byte[] compressed = MidnightHelper.deflate(data);
        MidnightHelper.writeLongLE(out, compressed.length, 4);

        out.write(compressed);
        return true;
      } else if (Arrays.equals(header, MidnightHelper.profileVersionInlineCaches)) {
        // Inline-cache layout, uncompressed: per entry the key length, hot-method count, a
        // method-section size of 4 bytes per method, checksum and key, then each method index
        // followed by an empty inline-cache count, then the hot methods as absolute values rather
        // than deltas.
        MidnightHelper.writeLongLE(out, entries.length, 1);
        for (BaselineProfileEntry entry : entries) {
          int methodSize = entry.methods.size();

          byte[] profileKeyBytes = makeProfileKey(entry.profileName, entry.dexName, MidnightHelper.profileVersionInlineCaches).getBytes(StandardCharsets.UTF_8);
          int profileKeySize = profileKeyBytes.length;

          MidnightHelper.writeShortLE(out, profileKeySize);
          MidnightHelper.writeShortLE(out, entry.hotMethods.length);
          MidnightHelper.writeLongLE(out, methodSize << 2, 4);
          MidnightHelper.writeLongLE(out, entry.checksum, 4);

          out.write(profileKeyBytes);

          for (Object method : entry.methods.keySet()) {
            MidnightHelper.writeShortLE(out, (Integer) method);
            MidnightHelper.writeShortLE(out, 0);
          }

          for (int j : entry.hotMethods) {
            MidnightHelper.writeShortLE(out, j);
          }
        }
      } else if (Arrays.equals(header, MidnightHelper.profileVersionInterleaved)) {
        byte[] data = buildMetadataBytes(entries, MidnightHelper.profileVersionInterleaved);
        MidnightHelper.writeLongLE(out, entries.length, 1);
        MidnightHelper.writeLongLE(out, data.length, 4);

        byte[] compressed = MidnightHelper.deflate(data);
        MidnightHelper.writeLongLE(out, compressed.length, 4);

        out.write(compressed);
        return true;
      } else if (Arrays.equals(header, MidnightHelper.profileVersionPlain)) {
        // Plain layout: a 2-byte entry count, then per entry key length, method count, hot-method
        // count, checksum and key, followed by method indexes and hot methods, both written as
        // absolute values.
        MidnightHelper.writeShortLE(out, entries.length);
        for (BaselineProfileEntry entry : entries) {
          String dexName = entry.dexName;
          TreeMap methods = entry.methods;
          byte[] profileKeyBytes = makeProfileKey(entry.profileName, dexName, MidnightHelper.profileVersionPlain).getBytes(StandardCharsets.UTF_8);
          int profileKeySize = profileKeyBytes.length;

          MidnightHelper.writeShortLE(out, profileKeySize);
          MidnightHelper.writeShortLE(out, methods.size());
          MidnightHelper.writeShortLE(out, entry.hotMethods.length);
          MidnightHelper.writeLongLE(out, entry.checksum, 4);

          out.write(profileKeyBytes);

          for (Object method : methods.keySet()) {
            MidnightHelper.writeShortLE(out, (Integer) method);
          }

          for (int j : entry.hotMethods) {
            MidnightHelper.writeShortLE(out, j);
          }
        }
      } else {
        return false;
      }

      return true;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Turns a staged file into base.apk plus split_<name>.apk files inside stage. A file with no
   * .apk entries, or one that cannot be opened as a zip, is taken as a single APK and renamed to
   * base.apk. Otherwise each nested APK is extracted, the bundle is deleted and each part is
   * renamed after the split attribute of its manifest. Returns null on success or a message for
   * the user.
   */
  public static String stageSplitApks(final File bundle, final File stage) {
    try {
      int splits = 0;
      List names;
      try {
        final ZipFile zip = new ZipFile(bundle);
        ArrayList apkNames;
        try {
          final Enumeration entries = zip.entries();
          final ArrayList entriesList = Collections.list(entries);

          final ArrayList nestedEntries = new ArrayList();
          for (Object element : entriesList) {
            ZipEntry entry = (ZipEntry) element;
            if (!entry.isDirectory()) {
              String name = entry.getName();
              if (StringUtils.endsWith(name, true, ".apk")) {
                nestedEntries.add(element);
              }
            }
          }
          apkNames = new ArrayList(CollectionUtilsKt.sizeOrDefault(nestedEntries));
          for (Object element : nestedEntries) {
            apkNames.add(((ZipEntry) element).getName());
          }
        } catch (final Throwable th) {
          MidnightHelper.closeWithSuppressed(zip, th);
          throw th;
        }
        zip.close();
        names = apkNames;
      } catch (final Throwable th4) {
        names = EmptyList.INSTANCE;
      }

      if (names.isEmpty()) {
        bundle.renameTo(new File(stage, "base.apk"));
        return null;
      }

      // The zip is opened a second time for extraction; parts are written as part_0.apk,
      // part_1.apk and so on in entry order, with an overflow guard on the index.
      ZipFile zip = new ZipFile(bundle);
      ArrayList staged;
      try {
        staged = new ArrayList(CollectionUtilsKt.sizeOrDefault(names));

        int index = 0;
        for (Object entryName : names) {
          final int nextIndex = index + 1;
          if (index < 0) {
            ListUtils.throwIndexOverflow();
            throw null;
          }

          final File out = new File(stage, "part_" + index + ".apk");
          final InputStream in = zip.getInputStream(zip.getEntry((String) entryName));
          try {
            final FileOutputStream fileOutputStream = new FileOutputStream(out);
            try {
              MidnightHelper.copyStream(in, fileOutputStream, 8192);
            } catch (final Throwable th7) {
              MidnightHelper.closeWithSuppressed(fileOutputStream, th7);
              throw th7;
            }
            fileOutputStream.close();
          } catch (final Throwable th8) {
            MidnightHelper.closeWithSuppressed(in, th8);
            throw th8;
          }
          in.close();
          staged.add(out);
          index = nextIndex;
        }
      } catch (Throwable var15) {
        MidnightHelper.closeWithSuppressed(zip, var15);
        throw var15;
      }

      // The bundle is deleted only after every part was extracted; an extraction error escapes
      // before this point and leaves it in place.
      zip.close();
      bundle.delete();
      File base = null;
      for (int k = 0; k < staged.size(); k++) {
        File part = (File) staged.get(k);
        Pair manifest;
        try {
          // The AssetManager is built through its no-argument constructor and addAssetPath is
          // reached by reflection; the returned cookie selects that part's manifest. Any failure
          // only skips the part with a warning.
          AssetManager assetManager = AssetManager.class.getDeclaredConstructor().newInstance();
          Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, part.getAbsolutePath());
          XmlResourceParser xml = assetManager.openXmlResourceParser(((Integer) cookie).intValue(), "AndroidManifest.xml");
          // Scans to the first 'manifest' start tag and takes its package and split attributes;
          // reaching end of document (event 1) first means no manifest.
          while (true) {
            if (xml.next() == 1) {
              manifest = null;
              break;
            }
            if (xml.getEventType() == 2 && objectsEqual(xml.getName(), "manifest")) {
              String pkg = xml.getAttributeValue(null, "package");
              String split = xml.getAttributeValue(null, "split");
              manifest = new Pair(pkg, split);
              break;
            }
          }
          xml.close();
          assetManager.close();
        } catch (Throwable e) {
          Log.w("MidnightInstall", "could not read manifest of " + part.getName() + ": " + e);
          manifest = null;
        }
        if (manifest != null) {
          String pkg = (String) manifest.first;
          String split = (String) manifest.second;
          // A part with a non-empty split attribute is renamed split_<name>.apk, but only when
          // that path stays inside stage, so a name such as '../x' is skipped.
          if (split != null && split.length() != 0) {
            File target = new File(stage, CommonUtils.concatThreeStrings("split_", split, ".apk"));
            if (isInsideDir(stage, target)) {
              part.renameTo(target);
              splits++;
            } else {
              Log.w("MidnightInstall", "skipped split with unusable name: " + split);
            }
          } else {
            // The first part without a split becomes base.apk and later ones stay as part_N.apk;
            // parts whose manifest could not be read also keep their names.
            if (base == null) {
              part.renameTo(new File(stage, "base.apk"));
              base = part;
            }
            Log.i("MidnightInstall", "bundle base: " + pkg);
          }
        }
      }
      // A bundle with no base part fails, whatever splits it held.
      if (base == null) {
        return "No base APK found in the bundle";
      }
      Log.i("MidnightInstall", "staged bundle with " + splits + " splits");
      return null;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Compares canonical paths, so '..' segments and symbolic links are resolved first. The appended
   * separator stops a sibling such as /cache/stage2 from matching /cache/stage.
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(base);
  }

  // Writes the header of an entry.
  public static void writeProfileHeader(ByteArrayOutputStream out, BaselineProfileEntry entry, String profileKey) throws IOException {
    // Writes 16 fixed bytes (2-byte key length, 2-byte dexSize, then hotMethodSize, checksum and
    // classSetSize as 4-byte values) followed by the key, the layout readProfileEntries parses;
    // buildMetadataBytes counts the key length plus 16 for it.
    byte[] profileKeyBytes = profileKey.getBytes(StandardCharsets.UTF_8);

    MidnightHelper.writeShortLE(out, profileKeyBytes.length);
    MidnightHelper.writeShortLE(out, entry.dexSize);
    MidnightHelper.writeLongLE(out, entry.hotMethodSize, 4);
    MidnightHelper.writeLongLE(out, entry.checksum, 4);
    MidnightHelper.writeLongLE(out, entry.classSetSize, 4);
    out.write(profileKeyBytes);
  }

  // Writes the method IDs for this profile entry.
  public static void writeMethodIndexes(ByteArrayOutputStream out, BaselineProfileEntry entry) throws IOException {
    // Writes only entries carrying flag bit 1, each as a 2-byte delta from the previous written
    // index and a 2-byte zero, four bytes per method. Keys 3 (flag 1), 4 (flag 2 only) and 7 (flag
    // 1) give 3, 0, 4, 0; readProfileEntries reads each zero as an empty inline-cache count.
    int methodIndex = 0;
    for (Object o : entry.methods.entrySet()) {
      Map.Entry method = (Map.Entry) o;
      int key = (Integer) method.getKey();

      if ((((Integer) method.getValue()).intValue() & 0b1) != 0) {
        MidnightHelper.writeShortLE(out, key - methodIndex);
        MidnightHelper.writeShortLE(out, 0);
        methodIndex = key;
      }
    }
  }

  // Writes the bit flags for this profile entry.
  public static void writeFlagBits(ByteArrayOutputStream out, BaselineProfileEntry entry) throws IOException {
    // Builds the two-bit-per-class table that readProfileEntries decodes: ceil(2 × classSetSize /
    // 8) bytes, flag 2 of index i at bit i and flag 4 at bit i + classSetSize, lowest bit first.
    // With classSetSize 5 and index 3 holding both flags, byte 0 gets bit 3 and byte 1 gets bit 0.
    // Flagged indexes must lie below classSetSize for the table to be sized for them.
    int classSize = (entry.classSetSize << 1);
    int bittableSize = ((classSize + 7) & ~0x07) / 8;

    byte[] bittable = new byte[bittableSize];

    for (Object o : entry.methods.entrySet()) {
      Map.Entry tag = (Map.Entry) o;
      int index = (Integer) tag.getKey();
      int bits = (Integer) tag.getValue();

      if ((bits & 0b10) != 0) {
        bittable[index / 8] |= 1 << (index % 8);
      }

      if ((bits & 0b100) != 0) {
        int shifted = index + entry.classSetSize;
        bittable[shifted / 8] |= 1 << (shifted % 8);
      }
    }

    out.write(bittable);
  }

  /**
   * Returns the cube of the constant ratio scaled by 100, about 18.42.
   */
  public static float getLabEpsilon() {
    return (float) Math.pow(0.5689655172413793, 3.0) * 100.0f;
  }

  /**
   * A transform, when given, decides the text for any value; otherwise char sequences and null go
   * in directly, a Character as a single char, and anything else through toString. StringBuilder
   * appends a null CharSequence as the text 'null'.
   */
  public static void appendValue(StringBuilder sb, Object obj, Transform transform) throws IOException {
    if (transform != null) {
      sb.append((CharSequence) transform.apply(obj));
    } else if (obj == null || (obj instanceof CharSequence)) {
      sb.append((CharSequence) obj);
    } else if (obj instanceof Character) {
      sb.append(((Character) obj).charValue());
    } else {
      sb.append((CharSequence) obj.toString());
    }
  }

  /**
   * Null-safe equality: two nulls are equal, a null and a non-null are not, otherwise a.equals(b)
   * decides.
   */
  public static boolean objectsEqual(Object a, Object b) {
    if (a == null) {
      return b == null;
    }
    return a.equals(b);
  }

  // Asks Roblox which account the cookie belongs to.
  public static Choice fetchRobloxUser(final String cookie) {
    // Looks up the account for a cookie value with one GET to the authenticated-user endpoint. An
    // empty cookie, 401 and 403 all give no user with the flag true; any other status, or any
    // exception during the request, gives no user with false; 200 gives the parsed id, name and
    // display name, which falls back to name. Redirects are not followed, so a redirect counts as
    // an other status.
    try {
      if (cookie.length() == 0) {
        return new Choice(null, true);
      }

      final URL url = new URL("https://users.roblox.com/v1/users/authenticated");
      final URLConnection connection = url.openConnection();

      final HttpURLConnection http = (HttpURLConnection) connection;
      Choice result;
      try {
        http.setConnectTimeout(15000);
        http.setReadTimeout(15000);
        http.setInstanceFollowRedirects(false);
        // The cookie is sent only as a request header; the 15 s timeouts bound connecting and
        // reading separately.
        http.setRequestProperty("Cookie", ".ROBLOSECURITY=".concat(cookie));
        http.setRequestProperty("User-Agent", "Midnight/0.1 (Android)");
        http.setRequestProperty("Accept", "application/json");

        final int code = http.getResponseCode();
        if (code != 200) {
          result = code != 401 && code != 403 ? new Choice(null, false) : new Choice(null, true);
        } else {
          final BufferedReader reader = new BufferedReader(
                  new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8),
                  8192
          );

          String text;
          try {
            text = MidnightUi.readAll(reader);
          } catch (Throwable th) {
            MidnightHelper.closeWithSuppressed(reader, th);
            throw th;
          }

          reader.close();
          final JSONObject json = new JSONObject(text);
          result = new Choice(
                  new UserRecord(
                          json.getLong(""),
                          Objects.requireNonNull(json.getString("name")),
                          Objects.requireNonNull(json.optString("displayName", json.getString("name")))
                  ),
                  false
          );
        }
      } catch (Throwable th) {
        result = new Choice(null, false);
      }
      // disconnect runs on every path that reaches it, including after a caught request error.
      http.disconnect();
      return result;
    } catch (Throwable th) {
      throw sneakyThrow(th);
    }
  }

  /**
   * Accepts radixes 2 through 36 inclusive.
   */
  public static void checkRadix(int radix) {
    if (2 > radix || radix >= 37) {
      throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new IntSpan(2, 36, 1));
    }
  }

  /**
   * toIndex equal to size is allowed, since it is an exclusive end bound.
   */
  public static final void checkToIndex(int toIndex, int size) {
    if (toIndex > size) {
      throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
    }
  }

  /**
   * Builds a one-font family from a font resource and keeps that font's own style; any exception
   * gives null.
   */
  public Typeface createTypefaceFromResource(Context context, Resources resources, int id, String path) {
    try {
      Font font = new Font.Builder(resources, id).build();
      FontFamily family = new FontFamily.Builder(font).build();
      return new Typeface.CustomFallbackBuilder(family)
              .setStyle(font.getStyle())
              .build();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Writes entries into one uncompressed body and checks its length against a size worked out
   * first. Per entry that is the key length plus 16 header bytes, dexSize × 2 for hot-method
   * deltas, hotMethodSize bytes for the method list and the flag table: a 20-byte key, dexSize 3,
   * hotMethodSize 8 and classSetSize 5 give 36 + 6 + 8 + 2 = 52. A mismatch, such as hotMethodSize
   * not being 4 per flagged method, throws.
   */
  public static byte[] buildMetadataBytes(BaselineProfileEntry[] profile, byte[] header) throws IOException {
    int unitSize = 0;
    for (BaselineProfileEntry i : profile) {
      String profileKey = makeProfileKey(i.profileName, i.dexName, header);
      int profileKeyBytes = profileKey.getBytes(StandardCharsets.UTF_8).length + 16;
      int entrySize = (i.dexSize << 1) + i.hotMethodSize + profileKeyBytes;
      int flagSize = ((7 + (i.classSetSize << 1)) & ~0x07) / 8;
      unitSize += flagSize + entrySize;
    }

    ByteArrayOutputStream baos = new ByteArrayOutputStream(unitSize);

    // The interleaved version writes each entry's header right before its data; the other versions
    // write all headers first, then all data blocks in entry order, which is the order
    // readProfileEntries expects.
    if (Arrays.equals(header, MidnightHelper.profileVersionInterleaved)) {
      for (BaselineProfileEntry entry : profile) {
        writeProfileHeader(baos, entry, makeProfileKey(entry.profileName, entry.dexName, header));
        writeMethodIndexes(baos, entry);

        int lastVal = 0;

        for (int value : entry.hotMethods) {
          MidnightHelper.writeShortLE(baos, value - lastVal);
          lastVal = value;
        }

        writeFlagBits(baos, entry);
      }
    } else {
      for (BaselineProfileEntry entry : profile) {
        writeProfileHeader(baos, entry, makeProfileKey(entry.profileName, entry.dexName, header));
      }

      for (BaselineProfileEntry entry : profile) {
        writeMethodIndexes(baos, entry);

        int lastVal = 0;

        for (int value : entry.hotMethods) {
          MidnightHelper.writeShortLE(baos, value - lastVal);
          lastVal = value;
        }

        writeFlagBits(baos, entry);
      }
    }

    if (baos.size() != unitSize) {
      throw new IllegalStateException("The bytes saved do not match expectation. " +
          "actual=" + baos.size() + " expected=" + unitSize);
    }

    return baos.toByteArray();
  }

  // Busy and total time from the "cpu " line of /proc/stat.
  public static Pair readCpuTimes() {
    // Matching 'cpu ' with its trailing space selects the aggregate line rather than per-core
    // lines. Null is returned when that line is missing or has fewer than five numbers. Total is
    // the sum of all numbers after the label, and busy excludes the fourth and fifth, idle and
    // iowait: for 100 50 200 1000 50, total is 1400 and busy is 350.
    Object cpuLine;
    Pair result = null;
    Iterator it = readLines("/proc/stat").iterator();

    while (true) {
      if (!it.hasNext()) {
        cpuLine = null;
        break;
      }
      Object next = it.next();
      if (StringUtils.hasPrefix((String) next, "cpu ")) {
        cpuLine = next;
        break;
      }
    }

    String str = (String) cpuLine;
    if (str != null) {
      CharSequence text = StringUtils.trim(str).toString();
      Pattern pattern = Pattern.compile("");
      Matcher matcher = pattern.matcher(text);
      List parts;
      if (!matcher.find()) {
        parts = MidnightUi.singletonList(text.toString());
      } else {
        ArrayList pieces = new ArrayList(10);
        int start = 0;
        do {
          pieces.add(text.subSequence(start, matcher.start()).toString());
          start = matcher.end();
        } while (matcher.find());
        pieces.add(text.subSequence(start, text.length()).toString());
        parts = pieces;
      }

      final ArrayList numbers = new ArrayList();
      // The label is dropped and tokens that do not parse as numbers are skipped, so positions
      // refer to the remaining numbers.
      for (Object part : (Iterable) CollectionUtilsKt.drop(parts, 1)) {
        Long parsed = NumberParser.parseLong((String) part);
        if (parsed != null) {
          numbers.add(parsed);
        }
      }
      if (numbers.size() >= 5) {
        long idle = ((Number) numbers.get(3)).longValue();
        long idleAndIowait = ((Number) numbers.get(4)).longValue() + idle;
        long sum = 0L;
        for (int i = 0; i < numbers.size(); i++) {
          sum += ((Number) numbers.get(i)).longValue();
        }
        Long busy = sum - idleAndIowait;
        long total = 0L;
        for (int i = 0; i < numbers.size(); i++) {
          total += ((Number) numbers.get(i)).longValue();
        }
        result = new Pair(busy, Long.valueOf(total));
      }
    }
    return result;
  }

  /**
   * Case-insensitive comparison checks upper case first and then lower case of the upper-cased
   * values, which catches characters whose case mappings differ in one direction only.
   */
  public static final boolean charsEqual(char a, char b, boolean ignoreCase) {
    if (a == b) return true;
    if (!ignoreCase) return false;

    char upperA = Character.toUpperCase(a);
    char upperB = Character.toUpperCase(b);

    return upperA == upperB || Character.toLowerCase(upperA) == Character.toLowerCase(upperB);
  }

  /**
   * Builds the key stored in a profile for one dex file. The plain and inline-cache versions join
   * with ':', all others with '!'. With an empty profileName, or a dexName already holding a
   * delimiter or ending in .apk, the dex name is used with the other delimiter swapped in;
   * 'classes.dex' becomes the profile name alone; otherwise the parts are joined, so 'base.apk'
   * and 'classes2.dex' under the sectioned header give 'base.apk!classes2.dex'. parseDexMetadataV2
   * splits such keys back.
   */
  public static String makeProfileKey(String profileName, String dexName, byte[] header) {
    byte[] headerV0 = MidnightHelper.profileVersionInlineCaches;
    byte[] headerV1 = MidnightHelper.profileVersionPlain;

    String delimiter = "!";
    if (Arrays.equals(header, headerV1) || Arrays.equals(header, headerV0)) {
      delimiter = ":";
    }

    String profileKey;

    if (profileName.length() > 0) {
      if (dexName.equals("classes.dex")) {
        profileKey = profileName;
      } else if (dexName.contains("!") || dexName.contains(":") || dexName.endsWith(".apk")) {
        if ("!".equals(delimiter)) {
          profileKey = dexName.replace(":", "!");
        } else if (":".equals(delimiter)) {
          profileKey = dexName.replace("!", ":");
        } else {
          profileKey = dexName;
        }
      } else {
        profileKey = profileName + (Arrays.equals(header, headerV1) || Arrays.equals(header, headerV0) ? ":" : "!") + dexName;
      }
    } else {
      if ("!".equals(delimiter)) {
        profileKey = dexName.replace(":", "!");
      } else if (":".equals(delimiter)) {
        profileKey = dexName.replace("!", ":");
      } else {
        profileKey = dexName;
      }
    }

    return profileKey;
  }

  /**
   * Resolves a font provider and queries it for the requested family. The provider found for the
   * authority must belong to the requested package, or NameNotFoundException is thrown. Its
   * signing certificates must equal one of the candidate sets exactly, or status 1 comes back with
   * no fonts. On a match the provider is queried with the request's query string, and status 0
   * comes with one Rule per row, possibly none.
   */
  public static FontFamilyResult resolveFontFamily(Context context, LoadSpec request) throws PackageManager.NameNotFoundException {
    ArrayList rules;
    final PackageManager pm = context.getPackageManager();
    final Resources resources = context.getResources();
    boolean trusted = false;

    final ProviderInfo provider = pm.resolveContentProvider(request.authority, 0);

    if (provider == null) {
      throw new PackageManager.NameNotFoundException(CommonUtils.concatStrings("No package found for authority: ", request.authority));
    }

    if (!provider.packageName.equals(request.packageName)) {
      throw new PackageManager.NameNotFoundException("Found content provider " + request.authority + ", but package was not " + request.packageName);
    }

    final PackageInfo packageInfo = pm.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES);
    final Signature[] signatures = packageInfo.signatures;
    final ArrayList<byte[]> signedCertificates = new ArrayList<>();

    for (Signature signature : signatures) {
      signedCertificates.add(signature.toByteArray());
    }

    // Both sides are sorted with the same comparator so equal sets compare equal element by
    // element whatever order they were listed in.
    final SortComparator comparator = byteArrayComparator;
    Collections.sort(signedCertificates, comparator);
    List trustedCertificates = request.certificates;

    // Without certificates in the request, loadBase64Arrays with id 0 returns an empty list, so no
    // set can match and the result is status 1.
    if (trustedCertificates == null) {
      trustedCertificates = loadBase64Arrays(resources, 0);
    }

    for (int i = 0; i < trustedCertificates.size(); i++) {
      ArrayList trusted_certificates = new ArrayList<>((Collection) trustedCertificates.get(i));

      Collections.sort(trusted_certificates, comparator);

      boolean valid = true;

      // Sets of different sizes never match, so a provider signed with one extra certificate fails
      // even if the rest agree.
      if (signedCertificates.size() != trusted_certificates.size()) {
        valid = false;
      } else {
        for (int j = 0; j < signedCertificates.size(); j++) {
          if (!Arrays.equals(signedCertificates.get(j), (byte[]) trusted_certificates.get(j))) {
            valid = false;
            break;
          }
        }
      }

      if (!valid) {
        continue;
      }

      trusted = true;
      break;
    }

    if (!trusted) {
      return new FontFamilyResult(1, null);
    }

    final String providerAuthority = provider.authority;
    rules = new ArrayList();

    final Uri uri = new Uri.Builder()
            .scheme("content")
            .authority(providerAuthority)
            .build();

    final Uri fileBaseUri = new Uri.Builder()
            .scheme("content")
            .authority(providerAuthority)
            .appendPath("file")
            .build();

    Cursor cursor = null;
    try {
      String[] projection = {"", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"};

      cursor = ContentQueryCompat.query(
              context.getContentResolver(),
              uri,
              projection,
              "query = ?",
              new String[]{request.query},
              null,
              null
      );

      if (cursor != null && cursor.getCount() > 0) {
        final int resultCodeColumnIndex = cursor.getColumnIndex("result_code");

        rules = new ArrayList();
        final int idIndex = cursor.getColumnIndex("");
        final int fileIdIndex = cursor.getColumnIndex("file_id");
        final int ttcIndex = cursor.getColumnIndex("font_ttc_index");
        final int weightIndex = cursor.getColumnIndex("font_weight");
        final int italicIndex = cursor.getColumnIndex("font_italic");

        while (cursor.moveToNext()) {
          final int resultCode = resultCodeColumnIndex != -1
                  ? cursor.getInt(resultCodeColumnIndex)
                  : 0;

          final int ttcIndexValue = ttcIndex != -1 ? cursor.getInt(ttcIndex) : 0;

          // Rows with a file_id column get a URI under the provider's file path; without that
          // column the row id is appended to the provider URI itself.
          final Uri fileUri = fileIdIndex == -1
                  ? ContentUris.withAppendedId(uri, cursor.getLong(idIndex))
                  : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdIndex));

          // Missing columns take defaults: weight 400, not italic, TTC index 0 and result code 0.
          final int weightValue = weightIndex != -1 ? cursor.getInt(weightIndex) : 400;
          final boolean isItalic = italicIndex != -1 && cursor.getInt(italicIndex) == 1;

          rules.add(
                  new Rule(fileUri, ttcIndexValue, weightValue, isItalic, resultCode)
          );
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return new FontFamilyResult(0, (Rule[]) rules.toArray(new Rule[0]));
  }

  /**
   * Maps a primitive class, including void, to its wrapper class; reference classes come back
   * unchanged.
   */
  public static final Class wrapPrimitiveClass(ClassReference2 ref) {
    Class thisClass = ref.jClass;
    if (thisClass.isPrimitive()) {
      switch (thisClass.getName()) {
        case "boolean":
          return Boolean.class;
        case "char":
          return Character.class;
        case "byte":
          return Byte.class;
        case "short":
          return Short.class;
        case "int":
          return Integer.class;
        case "float":
          return Float.class;
        case "long":
          return Long.class;
        case "double":
          return Double.class;
        case "void":
          return Void.class;
        default:
          break;
      }
    }
    return thisClass;
  }

  /**
   * Reads four values by their position in StyleableAttrs.ATTRS: orientation at 0 and spanCount at
   * 10 defaulting to 1, reverseLayout at 9 and stackFromEnd at 11 defaulting to false. The array
   * is recycled before returning.
   */
  public static StyleParams readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    StyleParams params = new StyleParams();
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.ATTRS, defStyleAttr, defStyleRes);
    params.orientation = array.getInt(0, 1);
    params.spanCount = array.getInt(10, 1);
    params.reverseLayout = array.getBoolean(9, false);
    params.stackFromEnd = array.getBoolean(11, false);
    array.recycle();
    return params;
  }

  /**
   * Converts a lightness value to a color through X, Y, Z scaled by whitePoint and
   * ColorMath.xyzToRgb. Values below 1 and above 99 return fixed colors without conversion. Above
   * 8 the cube of (L + 16) / 116 is used, otherwise the linear form L / 903.2963; for L = 50, (50
   * + 16) / 116 is about 0.569 and its cube about 0.184.
   */
  public static int lstarToArgb(final float lstar) {
    if (lstar < 1.0f) {
      return -16777216;
    }
    if (lstar > 99.0f) {
      return -1;
    }
    final float gammaY = (lstar + 16.0f) / 116.0f;

    float gammaZ;
    if (lstar > 8.0f) {
      gammaZ = gammaY * gammaY * gammaY;
    } else {
      gammaZ = lstar / 903.2963f;
    }

    final float n = gammaY * gammaY * gammaY;
    float gammaX = n;

    if (!(n > 0.008856452f)) {
      gammaX = (116.0f * gammaY - 16.0f) / 903.2963f;
    }

    return ColorMath.xyzToRgb(gammaX * TypefaceCompatBase.whitePoint[0], gammaZ * TypefaceCompatBase.whitePoint[1], gammaX * TypefaceCompatBase.whitePoint[2]);
  }

  /**
   * Converts an 8-bit sRGB channel to linear light on a 0–100 scale: values up to 0.04045 after
   * dividing by 255 use the linear segment, larger ones the 2.4 power curve. 255 gives 100, and 10
   * gives 10 / 255 / 12.92 × 100, about 0.30.
   */
  public static float channelToLinear(int channel) {
    float normalizedChannelValue = channel / 255.0f;

    if (normalizedChannelValue <= 0.04045f) {
      normalizedChannelValue = normalizedChannelValue / 12.92f;
    } else {
      normalizedChannelValue = (float) Math.pow((normalizedChannelValue + 0.055f) / 1.055f, 2.4000000953674316d);
    }

    return normalizedChannelValue * 100;
  }

  /**
   * Cleans up a pasted .ROBLOSECURITY value: whitespace, surrounding quotes,
   * an in-cookie-header "; next=value" suffix, and an optional ".ROBLOSECURITY=" prefix.
   */
  public static String extractRobloxCookie(String raw) {
    String text = StringUtils.trim(raw).toString();
    char[] quotes = {'\"', '\''};
    int start = 0;
    int end = text.length() - 1;
    boolean trimHead = true;

    // Quote stripping runs in two phases: start moves past leading quote characters until the
    // first non-quote, then end moves back past trailing ones until a non-quote stops it. An input
    // made only of quotes leaves start past end and yields an empty string.
    while (start <= end) {
      char ch = text.charAt(trimHead ? start : end);
      int i = 0;
      boolean isQuote = false;
      while (i < 2) {
        if (ch == quotes[i]) {
          isQuote = true;
          break;
        }

        i++;
      }

      if (!trimHead) {
        if (!isQuote) {
          break;
        }
        end--;
      } else if (isQuote) {
        start++;
      } else {
        trimHead = false;
      }
    }

    String trimmed = text.subSequence(start, end + 1).toString();
    String afterPrefix = StringUtils.substringAfter(trimmed, ".ROBLOSECURITY=");
    // Everything from the first ';' on is dropped, so 'abc; path=/' yields 'abc'.
    return StringUtils.trim(StringUtils.substringBefore(';', afterPrefix)).toString();
  }

  // Parses font-family xml.
  public static FamilyResult parseFontFamilyXml(final XmlResourceParser parser, final Resources resources) throws IOException, XmlPullParserException {
    // Skips to the first start tag, throwing if end of document comes first, and requires it to be
    // font-family. A family missing any of authority, package or query is read as local fonts;
    // otherwise it becomes a provider request and its children are skipped.
    while (true) {
      int type = parser.next();

      if (type == 2) {
        break;
      } else if (type == 1) {
        throw new XmlPullParserException("No start tag found");
      }
    }

    parser.require(2, null, "font-family");
    if (parser.getName().equals("font-family")) {
      AttributeSet attrs = Xml.asAttributeSet(parser);
      TypedArray array = resources.obtainAttributes(attrs, StyleableIds.attrSetTwo);
      String authority = array.getString(0);
      String providerPackage = array.getString(4);
      String query = array.getString(5);
      int certsId = array.getResourceId(1, 0);
      // Defaults when absent: optimalWidth 1, desiredWeight 500, certsId 0.
      int optimalWidth = array.getInteger(2, 1);
      int desiredWeight = array.getInteger(3, 500);
      String variationSettings = array.getString(6);
      array.recycle();

      if (authority == null || providerPackage == null || query == null) {
        ArrayList fontFiles = new ArrayList();

        while (parser.next() != 3) {
          if (parser.getEventType() == 2) {
            if (parser.getName().equals("font")) {
              TypedArray fontAttributes = resources.obtainAttributes(Xml.asAttributeSet(parser), StyleableIds.attrSetThree);
              // Each font attribute is read from one of two indices, preferring the first when it
              // has a value, so either attribute form is accepted; defaults are weight 400,
              // upright, TTC index 0 and resource id 0.
              int weight = fontAttributes.getInt(fontAttributes.hasValue(8) ? 8 : 1, 400);
              boolean isItalic = 1 == fontAttributes.getInt(fontAttributes.hasValue(6) ? 6 : 2, 0);
              String filePath = fontAttributes.getString(fontAttributes.hasValue(7) ? 7 : 4);
              int ttcIndex = fontAttributes.getInt(fontAttributes.hasValue(9) ? 9 : 3, 0);
              int resourceId = fontAttributes.getResourceId(fontAttributes.hasValue(5) ? 5 : 0, 0);
              String resourcePath = fontAttributes.getString(fontAttributes.hasValue(5) ? 5 : 0);

              fontAttributes.recycle();

              // Any children of a font element are skipped up to its end tag.
              while (parser.next() != 3) {
                skipSubtree(parser);
              }

              fontFiles.add(new FontEntry(resourcePath, weight, isItalic, filePath, ttcIndex, resourceId));
            } else {
              skipSubtree(parser);
            }
          }
        }

        // A local family with no font elements yields null rather than an empty entry list.
        return fontFiles.isEmpty() ? null : new FamilyEntries((FontEntry[]) fontFiles.toArray(new FontEntry[0]));
      }

      while (parser.next() != 3) {
        skipSubtree(parser);
      }

      List certificates = loadBase64Arrays(resources, certsId);
      LoadSpec metadata = new LoadSpec(authority, providerPackage, query, certificates);

      return new ProviderEntry(metadata, optimalWidth, desiredWeight, variationSettings);
    }

    skipSubtree(parser);
    return null;
  }

  // Locates the metadata table of a font file and reads its root table.
  public static MetadataTable findDexMetadataSection(MappedByteBuffer mappedByteBuffer) throws IOException {
    // Works on a duplicate, so the caller's buffer position and byte order stay as they were. The
    // table directory is read big-endian: 4 skipped bytes, a 2-byte table count (above 100 is
    // rejected), 6 skipped bytes, then 16-byte records of tag, skipped field, offset and skipped
    // field, searched for one tag.
    ByteBuffer buffer = mappedByteBuffer.duplicate();
    buffer.order(ByteOrder.BIG_ENDIAN);
    buffer.position(buffer.position() + 4);
    int tableCount = buffer.getShort() & 0xffff;
    if (tableCount > 100) {
      throw new IOException("Cannot read metadata.");
    }
    buffer.position(buffer.position() + 6);
    int entryIndex = 0;
    int tableIndex = 0;
    long metaOffset;
    while (true) {
      if (tableIndex >= tableCount) {
        metaOffset = -1L;
        break;
      }
      int tag = buffer.getInt();
      buffer.position(buffer.position() + 4);
      metaOffset = buffer.getInt() & 0xffffffffL;
      buffer.position(buffer.position() + 4);
      if (1835365473 == tag) {
        break;
      }
      tableIndex++;
    }

    if (metaOffset != -1L) {
      // Jumps to the matched table, skips 12 bytes and scans its 12-byte entries of tag, offset
      // and skipped length for either of two tags; no match in either search throws IOException.
      int skip = (int) (metaOffset - buffer.position());
      buffer.position(buffer.position() + skip);
      buffer.position(buffer.position() + 12);
      long numberOfEntries = buffer.getInt() & 0xffffffffL;
      while (entryIndex < numberOfEntries) {
        int tag = buffer.getInt();
        long dataOffset = buffer.getInt() & 0xffffffffL;
        buffer.getInt();
        if (1164798569 != tag && 1701669481 != tag) {
          entryIndex++;
          continue;
        }
        buffer.position((int) (dataOffset + metaOffset));
        MetadataTable metadata = new MetadataTable();
        // The located data is read little-endian: its first int is the offset of the root from
        // that position, and the int stored at the root, subtracted from the root position, gives
        // the vtable start, whose first 2-byte value becomes vtableSize.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        int rootOffset = buffer.getInt(buffer.position());
        int rootPosition = buffer.position() + rootOffset;
        metadata.buffer = buffer;
        metadata.position = rootPosition;
        int vtableStart = metadata.vtableStart = rootPosition - buffer.getInt(rootPosition);
        metadata.vtableSize = metadata.buffer.getShort(vtableStart);
        return metadata;
      }
    }
    throw new IOException("Cannot read metadata.");
  }

  /**
   * Returns the whole file trimmed, or null on any failure; the diagnostics turn null into
   * placeholders.
   */
  public static String readFileText(String filename) {
    try {
      return StringUtils.trim(FileUtils.readText(new File(filename))).toString();
    } catch (Throwable th) {
      return null;
    }
  }

  // Loads base64 arrays from a resources Id.
  public static List loadBase64Arrays(Resources resources, int certResourceId) {
    // Returns a list of certificate sets, each a list of decoded byte arrays; id 0 or an empty
    // array gives an empty list. When the first element's type code is 1, every element is read as
    // a reference to its own string array and elements with id 0 are skipped; otherwise the
    // resource itself is one string array forming a single set. Strings are decoded with Base64
    // flag 0, and the typed array is recycled on every path.
    if (certResourceId == 0) {
      return Collections.emptyList();
    }

    TypedArray typedArray = resources.obtainTypedArray(certResourceId);

    try {
      if (typedArray.length() == 0) {
        return Collections.emptyList();
      }

      ArrayList result = new ArrayList();
      if (TypedArrayCompat.getType(typedArray, 0) == 1) {
        for (int i = 0; i < typedArray.length(); i++) {
          int certId = typedArray.getResourceId(i, 0);
          if (certId == 0) {
            continue;
          }

          String[] certResources = resources.getStringArray(certId);
          ArrayList checksumList = new ArrayList();

          for (String cert : certResources) {
            byte[] certBase64 = Base64.decode(cert, 0);

            checksumList.add(certBase64);
          }

          result.add(checksumList);
        }
      } else {
        String[] certResources = resources.getStringArray(certResourceId);
        ArrayList checksumList = new ArrayList();

        for (String cert : certResources) {
          byte[] certBase64 = Base64.decode(cert, 0);

          checksumList.add(certBase64);
        }

        result.add(checksumList);
      }

      return result;
    } finally {
      typedArray.recycle();
    }
  }

  // Reads delta-encoded indexes.
  public static int[] readDeltaIndexes(ByteArrayInputStream data, int size) throws IOException {
    // Reads size 2-byte little-endian deltas and returns their running sums: 5, 3, 10 become 5, 8,
    // 18. A size of 0 returns an empty array without reading.
    int[] indexes = new int[size];
    int index = 0;

    for (int i = 0; i < size; i++) {
      index += (int) MidnightHelper.readLongLE(data, 2);
      indexes[i] = index;
    }
    return indexes;
  }

  /**
   * Builds one family from every entry, each with its weight, slant, TTC index and variation
   * settings. Style bit 1 selects weight 700 instead of 400 and bit 2 the italic slant, so style 3
   * asks for bold italic. No entries, or any exception, gives null.
   */
  public Typeface createFromFamilyEntries(Context context, FamilyEntries entries, Resources resources, int style) {
    try {
      FontFamily.Builder family = null;
      for (FontEntry entry : entries.entries) {
        Font font = new Font.Builder(resources, entry.resourceId).setWeight(entry.weight).setSlant(entry.italic ? 1 : 0).setTtcIndex(entry.ttcIndex).setFontVariationSettings(entry.variationSettings).build();
        if (family == null) {
          family = new FontFamily.Builder(font);
        } else {
          family.addFont(font);
        }
      }
      if (family == null) {
        return null;
      }
      return new Typeface.CustomFallbackBuilder(family.build()).setStyle(new android.graphics.fonts.FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0)).build();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Opens each rule's URI read-only and adds its font; a null descriptor or an IOException skips
   * that rule, and each descriptor is closed once its font is built. Returns null when no font
   * could be added; the style mapping matches createFromFamilyEntries.
   */
  public Typeface createFromFontInfo(Context context, Rule[] rules, int style) {
    FontFamily.Builder family = null;
    for (Rule rule : rules) {
      try (android.os.ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(rule.uri, "r", null)) {
        if (pfd == null) {
          continue;
        }
        Font font = new Font.Builder(pfd).setWeight(rule.weight).setSlant(rule.italic ? 1 : 0).setTtcIndex(rule.ttcIndex).build();
        if (family == null) {
          family = new FontFamily.Builder(font);
        } else {
          family.addFont(font);
        }
      } catch (IOException e) {
      }
    }
    if (family == null) {
      return null;
    }
    return new Typeface.CustomFallbackBuilder(family.build()).setStyle(new android.graphics.fonts.FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0)).build();
  }

  public void setFontCacheBypassed(boolean z) {
  }

  public void setFontCacheEnabled(boolean z) {
  }

  public InputFilter[] sanitizeFilters(InputFilter[] filters) {
    return filters;
  }

  /**
   * Rethrows any throwable, checked or not, without declaring it, because the cast to the type
   * variable is erased at runtime. The RuntimeException return type lets callers write 'throw
   * sneakyThrow(e)' so the compiler sees the path end; it never returns normally.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
