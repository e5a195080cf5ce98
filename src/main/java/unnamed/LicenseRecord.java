package unnamed;

import java.util.Date;

/**
 * One registration or trial record of the licence store: the program's own record or a shareware
 * plug-in's, keyed by its name and version. The plug-in list of the shareware menu holds these
 * records too.
 */
public final class LicenseRecord {

    public String name = "";                 // program or plug-in name (first part of the key)
    public String version = "";              // its version (second part of the key)
    public String versionTag = "";           // program version that wrote the record last
    public Date installDate;                 // start of the trial
    public Date lastUse;                     // latest day the program ran
    public boolean blocked;
    public boolean disabled;                 // plug-in turned off by the user
    public int trialDays;                    // length of the trial, from installDate
    public int initialTrialDays;
    public int usageCount;
    public int status;
    public int days;                         // the plug-in's own trial length (SW_MODULE_DAYS)
    public int updateCount;
    public String checkDate = "";            // day of the last accepted code
    public String userName = "";             // registered user; empty while unregistered
    public String email = "";
    public String serialNumber = "";
    public String note = "";
    public String remark = "";
}
