/*
 * Turns the raw settings that a concrete module returns from getSetting into typed module
 * properties, filling in a default when a setting is missing. Subclasses supply the storage access
 * and the book, entry and search operations; this class only reads settings through getSetting.
 * Several values (structure version, module type, the delimiter sets, font name, chapter
 * separator) are stored in fields the first time they are read, so later setting changes are not
 * seen. getDelimiters joins the two delimiter sets, and stripDelimiters uses the result.
 */
package unnamed;

import app.core.AppContext;
import app.core.ChainedMap;
import app.core.DataTable;
import app.core.ObjectList2;
import java.sql.SQLException;

public abstract class ModuleInfo
{
	public abstract void reconnect() throws SQLException;
	public abstract Object getSetting(String name);
	public abstract String getVerseKey(int row, int maxlen);
	
	private String structVersion;
	/**
	 * Read once and cached; a missing setting yields "1.0", so later calls never query getSetting
	 * again.
	 */
	public final String getStructVersion() 
	{
		if(structVersion==null) 
		{
			structVersion = (String)getSetting("STRU_VERSION");
			if(structVersion == null) structVersion = "1.0";
		}
		return structVersion;
	}

	private String moduleType;
	/**
	 * Tries BIBLE_TYPE, then DICT_TYPE, then REF_TYPE; if all are missing the field stays null, so
	 * the lookup is repeated on every call.
	 */
	public final String getModuleType() 
	{
		if(moduleType==null) 
		{
			 moduleType = (String)getSetting("BIBLE_TYPE");
			 if(moduleType==null) moduleType=(String)getSetting("DICT_TYPE");
			 if(moduleType==null) moduleType=(String)getSetting("REF_TYPE");
		}
		return moduleType;
	}
	
	// name
	public final String getModuleName()
	{
		// With language "hu" this tries "MODULE_NAME_HU", then "MODULE_NAME", then the name of a
		// ModuleListEntry built from the module type, and finally "", so the result is never null.
		String lang = "_"+AppConfig.instance.getLanguage().toUpperCase();
		String s;
		if((s = (String)getSetting("MODULE_NAME"+lang))==null)
			 s = (String)getSetting("MODULE_NAME");
		if(s==null) 
		{
			ModuleListEntry entry = new ModuleListEntry(getModuleType());
			s = entry.name;
		}
		if(s==null) s="";
		return s;
	}
	
	// special software module type
	public final String getSoftwareType()
	{
		String s;
		// A missing SW_MODULE_TYPE with DICT_TYPE "Strong_HU" is treated as "STRONG", and
		// "SHAREWARE" is also mapped to "STRONG"; an empty result means the module is not
		// shareware.
		if((s = (String)getSetting("SW_MODULE_TYPE"))==null && "Strong_HU".equals((String)getSetting("DICT_TYPE"))) 
			s = "STRONG";
		if(s==null) s="";
		if("SHAREWARE".equals(s)) s="STRONG";
		return s;
	}

	// special software module name
	public final String getSoftwareName()
	{
		String s;
		if((s = (String)getSetting("SW_MODULE_NAME"))==null) 
		{
			// Without an explicit name, DICT_TYPE picks a built-in name; a matching REF_TYPE then
			// replaces it with a cross-reference name in the UI language, and if both leave it
			// null the software type is used.
			String dt = (String)getSetting("DICT_TYPE");
			if("Strong_HU".equals(dt)) s = "Újszövetségi Ógörög-Magyar Szótár";
			else if("Strong_HU_HEB".equals(dt)) s = "Ószövetségi Óhebér-Magyar Szótár";
			else if("Strong_EN".equals(dt) || "Strong".equals(dt)) s = "Greek-Hungarian Strong dictionary plug-in";
			
			String rt = (String)getSetting("REF_TYPE");
			if("RefNave".equals(rt) || "RefKG".equals(rt)) 
				s = AppConfig.instance.getLanguage().equalsIgnoreCase("hu")?"Kereszthivatkozás Rendszer":"Cross Reference System"; 
		}
		if(s == null) s = getSoftwareType();
		if(s == null) s="";
		return s;
	}

	// special software text
	public final String getSoftwareText()
	{
		String s;
		// The explicit SW_MODULE_TEXT setting wins; otherwise only the listed Strong dictionary
		// types get a built-in text and everything else gets "".
		if((s = (String)getSetting("SW_MODULE_TEXT"))==null) 
		{
			String dt = (String)getSetting("DICT_TYPE");
			if("Strong_HU".equals(dt)) s = "E modul megvásárlásával lehet támogatni a jövőbeni fejlesztéseket.";
			else if("Strong_EN".equals(dt) || "Strong".equals(dt)) s = "You may support the future development with buying this module.";
		}
		if(s==null) s="";
		return s;
	}
	
	// is shareware?
	public final boolean isShareware()
	{
		String sws = getSoftwareType();
		return sws!=null && !"".equals(sws);
	}
	
	// special software modules days
	public final int getSoftwareDays()
	{
		// Falls back to 15 days when the setting is absent or DataTable.toInteger yields null.
		Integer i = DataTable.toInteger(getSetting("SW_MODULE_DAYS"));
		return i==null?15:i.intValue();
	}
	
	// purchase url text
	public final String getPurchaseUrlText()
	{
		String s = (String)getSetting("SW_PURCHASE_URL_TEXT");
		if(s==null) s = AppConfig.getDefaultPurchaseText();
		return s;
	}

	// purchase url
	public final String getPurchaseUrl()
	{
		String s = (String)getSetting("SW_PURCHASE_URL");
		if(s==null) s = ModuleUrlProvider.getDefaultUrl();
		// The placeholders "#COMPUTER#" and "#COMPUTER_CRC_CODE#" are replaced in the configured
		// or default URL with the computer name and the LicenseManager prefix.
		s = AppContext.replace(s, "#COMPUTER#", AppContext.getComputerName());
		s = AppContext.replace(s, "#COMPUTER_CRC_CODE#", LicenseManager.getPrefix());
		return s;
	}

    // version
	public final String getVersion()
	{
		String v = (String)getSetting("VERSION");
		if(v == null) v = "1.0";		
		return v;
	}
	
	// min program version
	public final String getMinProgramVersion()
	{
		String v = (String)getSetting("MIN_PROGRAM_VERSION");
		if(v == null) v = "1.0";		
		return v;
	}

	// copy from length
	public final int getCopyFromLength()
	{
		// With no setting, shareware modules get 30 and other modules get -1, so the shareware
		// check only matters when COPY_FROM_LENGTH is missing.
		Integer i = DataTable.toInteger(getSetting("COPY_FROM_LENGTH"));
		// default length, limited for shareware
		if(i == null) 
		{
			if(isShareware()) i = new Integer(30);
			else i = new Integer(-1);
		}		
		return i.intValue();
	}
	
	// copy strong count max 
	public final int getCopyStrongMaxCount()
	{
		Integer i = DataTable.toInteger(getSetting("COPY_STRONG_MAX_COUNT"));
		if(i == null) i = new Integer(-1);
		return i.intValue();
	}
	
	// language
	public final String getLanguage()
	{
		String s = (String)getSetting("LANGUAGE");
		if(s == null) s = "en";
		return s;
	}
	
	// license text
	public final String getLicenseText()
	{
		String s = (String)getSetting("LICENSE_TEXT");
		// Both spellings of the key are accepted; the result is null when neither is set.
		if(s == null) s = (String)getSetting("LICENCE_TEXT");
		return s;
	}
	
	// non searchable delimiters
	private String nonSearchableDelims;
	public final String getNonSearchableDelims() 
	{
		if(nonSearchableDelims==null) 
		{
			if((nonSearchableDelims = (String)getSetting("NON_SEARCHABLE_DELIMS")) == null) 
				nonSearchableDelims = " ,.;/\\+%=|$#&@*\r\n\t";
		}
		return nonSearchableDelims;
	}

	// searchable delimiters
	private String searchableDelims;
	public final String getSearchableDelims() 
	{
		if(searchableDelims==null) 
		{
			if((searchableDelims = (String)getSetting("SEARCHABLE_DELIMS")) == null) 
				searchableDelims = (
				 "-"+
				 "\u2013"+// ndash
				 "\u00ad"+// soft hyphen
				 ":?!'\"\u201e\u201d\u201c\u2026()[]<>{}\u00bb\u00ab\u00bf`\u2018\u2019\u201a\u201b\u2032\u2033\u2039\u203a\u2014\u037e\u0387");
		}
		return searchableDelims;
	}

	// delimiters
	private String delimiters;
	public final String getDelimiters() 
	{
		if(delimiters==null) 
		{
		    // Each getter is called for its side effect of filling its cached field; exceptions
		    // are logged so that building the combined string still goes ahead.
		    try { getNonSearchableDelims(); } catch (Exception e) { AppContext.logError(e); }
		    try { getSearchableDelims(); } catch (Exception e) { AppContext.logError(e); }
			// Non-searchable delimiters come first, then searchable ones; the concatenation is
			// cached for every later call.
			delimiters = nonSearchableDelims + searchableDelims;
		}
		return delimiters;
	}
	
	// strip delimiters
	public final String stripDelimiters(String s)
	{
		int l = s.length();
		StringBuilder sb = new StringBuilder(l);
		for(int i=0; i<l; i++)
		{
			char c = s.charAt(i);
			// Each character is kept only when it is absent from the combined delimiter set, e.g.
			// with the defaults "a,b-c" becomes "abc".
			if(getDelimiters().indexOf(c) == -1) sb.append(c);
		}
		return sb.toString();
	}
	
	// collapse spaces
	public static String collapseSpaces(String s)
	{
		return AppContext.normalize(s, " ", true, true);
	}
    
	// default font name
	private String defaultFontName;
	public final String getDefaultFontName() 
	{
		if(defaultFontName==null) 
		{
			if((defaultFontName = (String)getSetting("DEFAULT_FONT_NAME")) == null) 
				defaultFontName = "";
		}
		return defaultFontName;
	}

	// chapter separator
	private String chapterSeparator;
	public final String getChapterSeparator() 
	{
		if(chapterSeparator==null) 
		{
			if((chapterSeparator = (String)getSetting("BIBLE_REF_CHAPTER_SEPARATOR")) == null) 
				chapterSeparator = "";
		}
		return chapterSeparator;
	}

	// loaded
	private boolean loaded;
	/**
	 * These flags are only stored here; callers decide when to set them.
	 */
	public final boolean isLoaded() { return loaded; }
	public final void markLoaded(boolean t) { loaded=t; }
	
	// checked
	private boolean checked;
	public final boolean isChecked() { return checked; }
	public final void markChecked(boolean t) { checked=t; }
	
	// source id
	public String resolveSourceId()
	{
		// extended module
		if(this instanceof ExtendedModule) 
		{
			return ((ExtendedModule)this).getSourceId();
		}
		// dictionary
		if(this instanceof Dictionary) 
		{
			return ((Dictionary)this).getName();
		}
		// compressed
		if(this instanceof CompressedModule)
		{
			return ((CompressedModule)this).getSourceId();
		}
		return null;			
	}
	public String getSourceId() { return resolveSourceId(); }

	// abstract methods
	public abstract int getBookCount();
	public abstract int getChapterCount();
	public abstract BookInfo getBook(int i);
	public abstract int getIndexSize();
	public abstract ObjectList2 search(int fieldType, String searchString, boolean startsWith, int limit);
	public abstract EntryKey getBookInfo(int b);
	public abstract ObjectList2 readEntry(int i);
	public abstract ObjectList2 readText(int i);
	public abstract void fillResults(ChainedMap results, int from, int to);
	public abstract int getVerseOffset(int rid);
	public abstract int getChapterOffset(int rid);
	/**
	 * Accepts 0 to getBookCount()-1, e.g. with 66 books, 66 is rejected and 65 accepted.
	 */
	public final boolean isValidIndex(int rid)
	{
		if(rid < 0) return false;
		if(rid >= getBookCount()) return false;
		return true;
	}
	
	// filters
	public abstract void applyFilters(FilterSet fs, FilterRule[] rs);
}
