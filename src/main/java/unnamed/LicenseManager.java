package unnamed;

import app.core.AppContext;
import app.core.ObjectList2;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class LicenseManager {

    public static boolean extendedTrial = false;
    LicenseStore store;                                                         // registration/trial store
    public LicenseStore registry;                                                      // the same store (AppConfig.licenses.registry)
    private static AppContext toolkit;                                          // shared toolkit
    private static Settings config;                                             // shared settings

    public LicenseManager() {
        toolkit = AppContext.instance;
        config = Settings.instance;
        store = new LicenseStore();
        registry = store;
    }

    // Zwraca numer wersji programu (.0 jest uciete)
    public static String getVersion() {
        String result = "2.9.2";
        if (result.endsWith(".0")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    // Zwraca sciezke do pliku tymczasowego z rejestracja
    public final String getTempPath() {
        return AppContext.getAppPath() + File.separator + ".tmpdrvx.bin";
    }

    // Zwraca sciezke do wlasciwego pliku z rejestracja
    public final String getSystemPath() {
        return AppContext.getWindowsPath() + File.separator + "SYSTEM32" + File.separator + "jvrectp.bin";
    }

    // Zwraca sciezke do pliku log
    public final String getLogPath() {
        return AppContext.getAppPath() + File.separator + ".." + File.separator + "All Users" + File.separator
                + "Application Data" + File.separator + "directm.log";
    }

    // Zapisuje brakujace rejestracje
    public final void refreshRegistrations() {

        Date now = new Date();                                                 // current date

        // Rejestracja programu
        if (!store.hasRegistration(Settings.getRegName(), Settings.getSystemName())) {
            String regName = Settings.getRegName();
            String systemName = Settings.getSystemName();
            LicenseRecord system = store.getRecord(regName, systemName, true);
            system.installDate = now;                                                 // Data installacji
            system.lastUse = now;                                                     // Data ostatniego uzycia
            system.blocked = false;                                                   // Blokada
            system.trialDays = 15;                                                    // Ilosc dni dla programu
            if (extendedTrial) {
                system.trialDays = 30;                                                // Podwojona ilosc dni
            }
            system.checkDate = AppContext.currentDateString();
            system.userName = "";                                                     // Nazwisko
            system.email = "";                                                        // email
            system.initialTrialDays = system.trialDays;                               // Ilosc dni trialu
            system.usageCount = 0;
            system.versionTag = "2.9.2";                              // Wersja
            system.note = "";
            system.remark = "";
            store.saveRecord(system);                                                  // Zapisuje rekord
            store.persist(regName, systemName);                 // Zapisuje stan rejestracji
        }

        // Rejestracja modulow
        ObjectList2 modules = Settings.getModules();                           // configured plug-ins
        for (int i = 0; i < modules.size(); i++) {
            ModuleInfo module = (ModuleInfo) modules.get(i);
            String softwareType = module.getSoftwareType();                                 // typ
            String version = module.getVersion();                                           // wersja
            if (module.isShareware()) {

                if (!store.hasRegistration(softwareType, version)) {                  // jesli brak rejestracji
                    LicenseRecord moduleRecord = store.getRecord(softwareType, version, true);  // pobiera rekord.
                    moduleRecord.installDate = now;                                             // ustawia date instalacji
                    moduleRecord.lastUse = now;                                                 // Ustawia date ostatniego uzycia
                    moduleRecord.blocked = false;                                               // Ustawia blokade
                    moduleRecord.trialDays = module.getSoftwareDays();                          // Podaje liczbe dni trialu
                    if (extendedTrial) {
                        moduleRecord.trialDays = 2 * module.getSoftwareDays();
                    }
                    moduleRecord.checkDate = AppContext.currentDateString();
                    moduleRecord.userName = "";
                    moduleRecord.email = "";
                    moduleRecord.initialTrialDays = moduleRecord.trialDays;
                    moduleRecord.usageCount = 0;
                    moduleRecord.versionTag = "2.9.2";
                    moduleRecord.note = "";
                    moduleRecord.remark = "";
                    store.saveRecord(moduleRecord);
                    store.persist(softwareType, version);
                }
            }
        }
    }

    // Dwa znaki klucza z nazwy produktu i uzytkownika
    private static String makeKeyPart(boolean bEmpty, String productName, String userName) {
        String product = productName.trim();                                    // trimmed product name
        String user = userName.trim();                                          // trimmed user name
        String normalizedProduct = product.toLowerCase();                        // lower-case product name
        String normalizedUser = user.toLowerCase();                              // lower-case user name
        if (bEmpty) {
            normalizedProduct = ".";
        }
        if (normalizedProduct.length() < 5) {
            normalizedProduct = AppContext.padRight(normalizedProduct, 5);          // right-pad product name do 5 znakow
        }
        if (normalizedUser.length() < 5) {
            normalizedUser = AppContext.padRight(normalizedUser, 5);                // right-pad user name
        }
        String leadingCharacter = "";                                           // leading encoded character
        String trailingCharacter = "";                                          // trailing encoded character
        if (bEmpty) {
            leadingCharacter = normalizedUser.substring(0, 1);                   // nazwa na 1
            trailingCharacter = normalizedUser.substring(1, 2);                  // nazwa na 2
        } else {
            leadingCharacter = normalizedProduct.substring(0, 1);                // produkt na 1
            trailingCharacter = normalizedUser.substring(0, 1);                 // user na 1
        }
        return leadingCharacter + trailingCharacter;
    }

    // Generuje kod rejestracyjny
    public final String computeCode(String productName, boolean bEmpty, String userName, String email, String version,
            Date expiryDate) {
        String product = userName.trim();                                       // trimmed user name
        String user = email.trim();                                            // trimmed email
        if (bEmpty) {
            product = "EMAIL";
        }
        String normalizedProduct = product.toLowerCase();
        String normalizedUser = user.toLowerCase();
        String normalizedVersion = productName.substring(0, 3);                 // pierwsze trzy znaki nazwy produktu
        String expirySection;                                                   // expiry section
        if (expiryDate != null) {                                   // jesli expiry date jest
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");          // date format
            String dateDigits = AppContext.replace(dateFormat.format(expiryDate), "-", "");
            int year = AppContext.parseNumber(dateDigits.substring(2, 4));
            int month = AppContext.parseNumber(dateDigits.substring(4, 6));
            int day = AppContext.parseNumber(dateDigits.substring(6, 8));
            int packedDate = (month << 4) | year;                               // miesiac w starszych bitach
            char[] cArray = new char[2];
            cArray[0] = (char) packedDate;
            cArray[1] = (char) day;
            String bstr = new String(cArray);
            expirySection = "+" + makeKeyPart(bEmpty, normalizedProduct, normalizedUser) + bstr;               // sekcja jesli jest trial
        } else {
            String purgedVersion = LicenseStore.purgeBlanks(version);
            expirySection = purgedVersion + makeKeyPart(bEmpty, normalizedProduct, normalizedUser);         // sekcja bez trialu
        }                                                                       // control value
        int checks = AppContext.hashOf(normalizedVersion + expirySection + normalizedProduct + normalizedUser);
        checks %= 255;                                                          // control value modulo 255
        String character = new StringBuilder().append((char) checks).toString();    // character of control value
        String suffix = AppContext.encodeText(expirySection + new String(character));          // encoded suffix
        return normalizedVersion + suffix;                                      // full code
    }

    // Sprawdza kod dla kazdego zarejestrowanego rekordu; pusty komunikat oznacza sukces
    public final CheckResult checkRegistration(String code, String userName, String registeredName, String email) {
        CheckResult result = new CheckResult();                                                 // check result
        ObjectList2 records = store.getRecords();                            // registered records
        for (int i = 0; i < records.size(); i++) {                                              // loop over records
            LicenseRecord record = (LicenseRecord) records.get(i);
            result.message = "";
            String product = record.name;                                        // product while checking
            String licensee = record.version;                                      // licensee while checking
            result.message = verifyCode(record.name, record.version, true, code, userName, registeredName, email);
            if ((result.message == null) || ("".equals(result.message))) {
                return result;
            }
            result.message = verifyCode(record.name, record.version, false, code, userName, registeredName, email);
            if ((result.message == null) || ("".equals(result.message))) {
                return result;
            }
            result.message = verifyCode(record.name, record.version, false, code,
                    makeRegHashPrefix(userName), registeredName, email);

            if ((result.message == null) || ("".equals(result.message))) {
                return result;
            }
        }
        return result;
    }

    // Sprawdza kod rejestracyjny dla jednego rekordu i przy zgodnosci aktualizuje rekord
    private String verifyCode(String initialProduct, String initialLicensee, boolean bInitial, String code,
            String userName, String registeredName, String email) {
        String productVersion = LicenseStore.purgeBlanks(initialLicensee);                // product version
        String checkedCode = code.trim();                                       // trimmed registration code
        LicenseRecord statusRecord = store.getRecord(initialProduct, initialLicensee, false);
        Date today = new Date();                                                // exact today
        Date currentDate = AppContext.copyDate(today);
        String codeSeed = checkedCode.substring(3);                             // seed of the product code
        codeSeed = AppContext.normalizeCode(codeSeed);                                // decoded seed
        if ((codeSeed == null) || ("".equals(codeSeed))) {
            return invalidCodeMessage();                                      // message - invalid registration code
        }
        Date dateLimit = null;                                                  // trial expiry date
        String firstSeedCharacter = codeSeed.substring(0, 1);
        boolean trialCode = false;                                              // trial-code flag
        if (firstSeedCharacter.equals("+")) {                                    // trial needs +
            trialCode = true;
        }
        String expectedCode;                                                    // code computed for comparison

        if (trialCode) {                                                         // jesli trial
            if (codeSeed.length() != 6) {                                         // zla dlugosc kodu
                return invalidCodeMessage();                                  // message - invalid registration code
            }
            String packedDate = codeSeed.substring(3, 5);                         // PACKED DATE FROM THE CODE
            char[] packedDateChars = new char[2];                                   // chars of packed date
            packedDateChars[0] = packedDate.charAt(0);                              // first packed date character
            packedDateChars[1] = packedDate.charAt(1);                              // second packed date character
            int expiryMonths = (packedDateChars[0] & 0xF0) >> 4;                // miesiac
            int expiryYears = packedDateChars[0] & 0xF;                       // rok
            int expiryDays = packedDateChars[1];                               // day byte

            dateLimit = new Date(expiryYears + 2000 - 1900, expiryMonths - 1, expiryDays);

            expectedCode = computeCode(initialProduct, bInitial, userName, email, null, dateLimit);
        } else {

            if (codeSeed.length() != 5) {
                return invalidCodeMessage();                                  // message - invalid registration code
            }

            // wersja zapisana w kodzie
            String registeredVersion = codeSeed.substring(0, 2);
            String formattedRegisteredVersion = registeredVersion.substring(0, 1)
                    + "." + registeredVersion.substring(1, 2);// formatted version
            String formattedActualVersion = productVersion.substring(0, 1)
                    + "." + productVersion.substring(1, 2);         // formatted actual version

            // Kod dla starszej wersji modulu
            if (LicenseStore.purgeBlanks(productVersion).compareTo(registeredVersion) > 0) {
                return toolkit.translate("Current version of module:") + " " + formattedActualVersion + "\n"
                        + toolkit.translate("Version of registration code:") + " "
                        + formattedRegisteredVersion;                           // message code needs higher version of licensee
            }

            expectedCode = computeCode(initialProduct, bInitial, userName, email, registeredVersion, null);                         // code

        }
        if (expectedCode.equals(checkedCode)) {                                          // check match
            if (store.isNew(statusRecord.name, statusRecord.version)) {      // if new record
                statusRecord.trialDays = 1;                                 // trial days default
                if (statusRecord.installDate == null) {                     // ustawia przynajmniej date instalacji
                    statusRecord.installDate = new Date();               // Cala data
                }
                if (statusRecord.lastUse == null) {                                 // set last use
                    statusRecord.lastUse = new Date();                   // cala data
                }
                statusRecord.userName = "";                                         // user name
                statusRecord.email = "";                                            // nadaje email
                statusRecord.status = 0xFFFFFFFE;
            }
            if (trialCode) {
                if (toolkit.compareDates(dateLimit, statusRecord.installDate) < 0) {
                    dateLimit = currentDate;
                }
                if (toolkit.compareDates(today, statusRecord.installDate) < 0) {
                    currentDate = AppContext.copyDate(statusRecord.installDate);
                }
                int newTrialDays = AppContext.daysBetween(currentDate, dateLimit); // candidate trial days
                if (newTrialDays < 0) {
                    newTrialDays = 0;                                       // trial days default
                }
                if (newTrialDays > 15) {
                    newTrialDays = 15;
                }
                if (newTrialDays > statusRecord.trialDays) {
                    statusRecord.trialDays = newTrialDays;
                }
                store.persist(initialProduct, initialLicensee);
            } else {
                statusRecord.userName = registeredName;                                   // set user name
                statusRecord.email = email;                                         // ustawia email
                store.persist(initialProduct, initialLicensee);
            }
            statusRecord.blocked = false;                                            // set not blocked
            statusRecord.checkDate = AppContext.currentDateString();                     // set last-check date
            store.persist(statusRecord.name, statusRecord.version);                             // dopisz rejestracje
            config.setDirty(true);                                                   // ustawienia do zapisu
            return "";                                                          // message - success
        }
        return invalidCodeMessage();                                          // message - invalid registration code
    }

    // Numer seryjny: prefiks z daty i czesc losowa
    public static String getSerial() {
        String serial = Settings.instance.options.getValue("RANDOM");                            // random part
        if (serial == null) {                                                   // if null random part
            serial = "";                                                        // set random part
        }
        serial = getPrefix() + "." + serial;
        return serial;
    }

    // Prefiks z biezacej daty
    public static String getPrefix() {
        return makeRegHashPrefix(AppContext.currentDateString());
    }

    // Klucz z prefiksem V wyliczony z wazonej sumy znakow
    private static String makeRegHashPrefix(String seed) {
        String text = seed + "12y32e67h37k95lv14bn75z";
        text = AppContext.fitToLength(text, 20);
        int hash = 0;
        int length = text.length();
        int[] values = new int[]{5573, 34, 275, 8913, 176, 35, 211, 522, 418, 3345};
        for (int i = 0; i < length; i++) {
            hash += ((int) text.charAt(i)) * values[i % 10];
        }
        return formatSerial("V", hash & 0xf423f);
    }

    // Dwucyfrowa suma kontrolna tekstu
    public static String twoDigitCheck(String text) {
        int hash = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            hash += (text.charAt(i) + 55) * ((i % 4) + 55);
        }
        Integer tempVar = hash % 99;
        return (AppContext.padLeft(tempVar.toString(), 2, "0"));
    }

    // Trzy litery kontrolne z tekstu
    private static String letterCheck(String text) {
        int hash = 0;
        int length = text.length();
        int[] values = new int[]{22, 36, 272, 19, 3, 111, 375, 91, 46, 911};
        for (int i = 0; i < length; i++) {
            hash += ((int) text.charAt(i)) * values[i % 10];
        }
        int currentChar = hash & 0x3e7;
        String code = AppContext.padLeft(((Integer) currentChar).toString(), 3, "0");
        int leftByte = ((int) code.charAt(0) - 0x30);
        int centerByte = ((int) code.charAt(1) - 0x30);
        int rightByte = ((int) code.charAt(2) - 0x30);
        return new StringBuilder().append((char)(leftByte + 'A')).append((char)(centerByte + 'A')).append((char)(rightByte + 'A')).toString();
    }

    // Sklada numer w postaci PREFIKS-NNL-NNL-NNL
    public static String formatSerial(String registrationSeed, int registrationNumber) {
        String serialNumber = AppContext.padLeft("" + registrationNumber, 6, "0");          // serial padded to 6
        String checkSequence = letterCheck(registrationSeed + serialNumber);         // 3-character check letters
        String firstGroup = registrationSeed + "-" + serialNumber.substring(0, 2) + checkSequence.substring(0, 1);
        String secondGroup = firstGroup + "-" + serialNumber.substring(2, 4) + checkSequence.substring(1, 2);
        String fullSerial = secondGroup + "-" + serialNumber.substring(4, 6) + checkSequence.substring(2, 3);
        return fullSerial;
    }

    // Klucz z prefiksem REG wyliczony z wazonej sumy znakow
    private static String makeRegHash(String seed) {
        String text = seed + "12y32e67h37k95lv14bn75z";
        text = AppContext.fitToLength(text, 20);
        int hash = 0;
        int length = text.length();
        int[] values = new int[]{3756, 77, 5785, 679, 2589, 77, 76, 7432, 88, 954};
        for (int i = 0; i < length; i++) {
            hash += ((int) text.charAt(i)) * values[i % 10];
        }
        return formatSerial("REG", hash & 0xf423f);
    }

    public static String buildKey(String prefix, String suffix) {
        return makeRegHash(prefix + suffix);
    }

    public static String invalidCodeMessage() {
        return toolkit.translate("Invalid registration code.");
    }

    public static String trialDaysMessage() {
        return toolkit.translate("Days remaining from the trial period:");
    }

    public static String trialExpiredMessage() {
        return toolkit.translate("Sorry, the trial period of this plug-in has expired.");
    }

    public static String pluginDisabledMessage() {
        return toolkit.translate("This plug-in is turned off. You can turn on this plug-in from the menu.");
    }

    public static String purchaseLinkMessage() {
        return toolkit.translate("Please click on the following link for purchasing of this module:");
    }

    // the names VerseRenderer calls them by
    public static String getComputerCode() {
        return getPrefix();
    }

    public static String expiredNotice() {
        return trialExpiredMessage();
    }

    // not expired and yet unlicensed: the plug-in is turned off
    public static String unregisteredNotice() {
        return pluginDisabledMessage();
    }

    public static String purchaseLabel() {
        return purchaseLinkMessage();
    }

}
