package unnamed;

import app.core.AppContext;
import app.core.ObjectList2;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Properties;

/**
 * The registration and trial records (LicenseRecord), keyed by name and version, kept in the
 * files listed in store. Every file holds all records as a properties file: "n.field=value" for
 * record n (dates in milliseconds). On reading, the first file that has a record gives it; every
 * write goes to all files. The records are read again whenever the list of files has changed.
 */
public final class LicenseStore {

    public ObjectList2 store = new ObjectList2();                              // paths of the record files
    private ObjectList2 records;
    private ObjectList2 loadedFrom;

    // the version without blanks and dots ("1.0" -> "10")
    public static String purgeBlanks(String version) {
        return (version == null) ? "" : version.replaceAll("[\\s.]", "");
    }

    public static String normalizeVersion(String version) {
        return purgeBlanks(version);
    }

    public ObjectList2 getRecords() {
        if (!store.equals(loadedFrom)) {
            load();
        }
        return records;
    }

    // the record of name and version; when missing and create, a new one not yet saved
    public LicenseRecord getRecord(String name, String version, boolean create) {
        ObjectList2 list = getRecords();
        for (int i = 0; i < list.size(); i++) {
            LicenseRecord record = (LicenseRecord) list.get(i);
            if (record.name.equals(name) && purgeBlanks(record.version).equals(purgeBlanks(version))) {
                return record;
            }
        }
        if (!create) {
            return null;
        }
        LicenseRecord record = new LicenseRecord();
        record.name = name;
        record.version = version;
        return record;
    }

    public LicenseRecord findRecord(String name, String version, boolean create) {
        return getRecord(name, version, create);
    }

    public LicenseRecord find(String name, String version) {
        return getRecord(name, version, false);
    }

    public boolean hasRegistration(String name, String version) {
        return getRecord(name, version, false) != null;
    }

    public boolean hasVersionRecord(String name, String version) {
        return hasRegistration(name, version);
    }

    // no record, or one without an install date
    public boolean isNew(String name, String version) {
        LicenseRecord record = getRecord(name, version, false);
        return (record == null) || (record.installDate == null);
    }

    // adds or replaces the record in memory; persist writes the files
    public void saveRecord(LicenseRecord record) {
        LicenseRecord old = getRecord(record.name, record.version, false);
        if (old != null) {
            records.remove(old);
        }
        records.add(record);
    }

    public void saveRecord(String name, String version) {
        persist(name, version);
    }

    public void update(String name, String version) {
        persist(name, version);
    }

    // writes every record to every file
    public void persist(String name, String version) {
        Properties properties = new Properties();
        ObjectList2 list = getRecords();
        try {
            for (int n = 0; n < list.size(); n++) {
                Field[] fields = LicenseRecord.class.getFields();
                for (int f = 0; f < fields.length; f++) {
                    Object value = fields[f].get(list.get(n));
                    if (value instanceof Date) {
                        value = "" + ((Date) value).getTime();
                    }
                    if (value != null) {
                        properties.setProperty(n + "." + fields[f].getName(), value.toString());
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < store.size(); i++) {
            try (OutputStream out = new FileOutputStream((String) store.get(i))) {
                properties.store(out, null);
            } catch (IOException e) {
                // a location that cannot be written is left out
            }
        }
    }

    private void load() {
        loadedFrom = (ObjectList2) store.clone();
        records = new ObjectList2();
        for (int i = 0; i < store.size(); i++) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream((String) store.get(i))) {
                properties.load(in);
                for (int n = 0; properties.getProperty(n + ".name") != null; n++) {
                    LicenseRecord record = new LicenseRecord();
                    Field[] fields = LicenseRecord.class.getFields();
                    for (int f = 0; f < fields.length; f++) {
                        String s = properties.getProperty(n + "." + fields[f].getName());
                        Class type = fields[f].getType();
                        if (s == null) continue;
                        fields[f].set(record, (type == int.class) ? (Object) Integer.valueOf(s)
                                : (type == boolean.class) ? (Object) Boolean.valueOf(s)
                                : (type == Date.class) ? (Object) new Date(Long.parseLong(s)) : s);
                    }
                    if (!hasRegistration(record.name, record.version)) {
                        records.add(record);
                    }
                }
            } catch (IOException e) {
                // a missing file holds no records
            } catch (Exception e) {
                AppContext.logError(e);
            }
        }
    }

    public boolean isRegistered(String name, String version) {
        LicenseRecord record = getRecord(name, version, false);
        return (record != null) && !AppContext.isEmpty(record.userName);
    }

    // days left of the trial, counted from the install date to today or the last use, whichever is later
    public int daysLeft(String name, String version) {
        LicenseRecord record = getRecord(name, version, false);
        if ((record == null) || (record.installDate == null) || (record.lastUse == null)) {
            return 0;
        }
        Date now = new Date();
        int used = AppContext.daysBetween(record.installDate, record.lastUse.after(now) ? record.lastUse : now);
        if (used < 0) {
            return 0;                                                           // installed after its last use
        }
        return Math.max(0, record.trialDays - used);
    }

    public boolean isExpired(String name, String version) {
        return hasRegistration(name, version) && !isRegistered(name, version) && (daysLeft(name, version) <= 0);
    }

    public boolean hasExpired(String name, String version) {
        return isExpired(name, version);
    }

    // registered or inside its trial, neither blocked nor turned off
    public boolean isActive(String name, String version) {
        LicenseRecord record = getRecord(name, version, false);
        return (record != null) && !record.blocked && !record.disabled
                && (isRegistered(name, version) || (daysLeft(name, version) > 0));
    }

    // a module without a licence name is free
    public boolean isLicensed(String name, String version) {
        return AppContext.isEmpty(name) || isActive(name, version);
    }

    public boolean isShareware(String name, String version) {
        return hasRegistration(name, version) && !isRegistered(name, version);
    }

    // the start: the program's record exists and is active
    public boolean isValidSetup(String module, String locale) {
        return isActive(module, locale);
    }

    public void refreshRecord(String name, String version) {
        LicenseRecord record = getRecord(name, version, false);
        if (record == null) {
            return;
        }
        Date now = new Date();
        if ((record.lastUse == null) || record.lastUse.before(now)) {
            record.lastUse = now;
        }
        record.usageCount++;
        persist(name, version);
    }
}
