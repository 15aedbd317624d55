/*
 * Parses scanned multi-line text into app details (developer, name, download URL and price). It
 * splits each line into a key and a value, then looks up fixed label keys. The parsing constructor
 * fills the fields once. It records whether the URL contains the keyUncom host and cuts an id from
 * the URL's productIndex parameter. The no-argument constructor leaves the fields null for the
 * setters to fill.
 */
package com.talletia.modp.barcode.qccode;

import java.util.HashMap;

/**
 * Holds the fields parsed from the multi-line "key: value" text format, shaped like NEW_SAMPLE.
 */
public class QBcodeInfor {

	public static final String keyEnd = ";";
	public static final String keyEnd_ex = "&";

	public static final String keyBN = "BN:";

	public static final String keyINTR = "INTR：";
	public static final String keyINTR_EX = "开发者";

	public static final String keyCOD = "COD:";
	public static final String keyCOD_EX = "参考价格";

	public static final String keyST = "ST:";

	public static final String keyURL = "URL:";
	public static final String keyURL_EX = "下载地址";

	public static final String keyNAME_EX = "应用名称";

	/**
	 * Set only by the parsing constructor: true when the trimmed URL contains keyUncom, false when
	 * there is no URL.
	 */
	private boolean isUCOM = false;
	public static final String keyUncom = "mstore.wo.com.cn";
	public static final String keyAPK_TAB = "mstore.wo.com.cn";

	public static final String keyProductID = "productIndex=";

	private String mname, mcompany, mcost, mstrly, mURL, mphonenum, mtime,
			mapkid;

	public String getMphonenum() {
		return mphonenum;
	}

	public void setMphonenum(String mphonenum) {
		this.mphonenum = mphonenum;
	}

	public String getMtime() {
		return mtime;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getMapkid() {
		return mapkid;
	}

	public void setMapkid(String mapkid) {
		this.mapkid = mapkid;
	}

	/**
	 * A line's key ends at the first ASCII or full-width colon, whichever comes first;
	 * NEW_keyEnd_ex ends the line.
	 */
	public static final String NEW_keyEnd = ":";
	public static final String NEW_keyEnd_CH = "：";
	public static final String NEW_keyEnd_Z = "：";
	public static final String NEW_keyEnd_ex = "\n";

	public static final int mCONTENT_TITLE = 1;
	public static final int mCONTENT_INFORMATION = 2;

	public static final int ENCODE_TYPE = 1;

	/**
	 * SAMPLE uses ';'-separated keys, while getTitles splits on newlines as in NEW_SAMPLE.
	 */
	public static final String SAMPLE = "WAD：BN:沃商店手机客户端;INTR：中国联合网络通讯有限公司;COD:0.00;ST:工具;URL:http%://mstore.wo.com.cn/appDetail.action?productIndex=23134&terindex=&page=320fantastic&loginSign=0;;";
	public static final String NEW_SAMPLE = "<valronor>\n开发者: 中国联合网络通讯有限公司\n应用名称: 沃商店手机客户端\n下载地址: http%://mstore.wo.com.cn/appDetail.action?productIndex=23134&terindex=&page=320fantastic&loginSign=0\n参考价格: ￥0.00  元";

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getMcompany() {
		return mcompany;
	}

	public void setMcompany(String company) {
		this.mcompany = company;
	}

	public String getMcost() {
		return mcost;
	}

	public void setMcost(String cost) {
		this.mcost = cost;
	}

	public String getMstrly() {
		return mstrly;
	}

	public void setMstrly(String strly) {
		this.mstrly = strly;
	}

	public String getMURL() {
		return mURL;
	}

	public void setMURL(String URL) {
		this.mURL = URL;
	}

	public QBcodeInfor() {

	}

	/**
	 * With null input the map is empty, so every field except mstrly stays null and isUCOM is
	 * false.
	 */
	public QBcodeInfor(String prefrmt) {
		HashMap<String, String> mTitle = getTitles(prefrmt);

		mcompany = mTitle.get(keyINTR_EX);
		mURL = mTitle.get(keyURL_EX);
		mcost = mTitle.get(keyCOD_EX);

		if (mURL != null) {
			isUCOM = (mURL.trim()).contains(keyUncom.trim());
		} else {
			isUCOM = false;
		}

		// Takes the text after keyProductID up to the next "&" or the end; the URL in NEW_SAMPLE gives
		// "23134".
		mapkid = getContent(mURL,keyProductID,keyEnd_ex);

		mname = mTitle.get(keyNAME_EX);
		// No parsed key feeds mstrly, so the parsing constructor always leaves it empty.
		mstrly = "";
	}

	public boolean isUCOM() {
		return isUCOM;
	}

	/**
	 * Returns null for null input, or input without keystr.
	 */
	private String getContent(String input, String keystr, String endType) {
		String output = null;
		if (input != null && input.contains(keystr)) {
			StringBuffer mbuffer = new StringBuffer(input);
			int start = mbuffer.indexOf(keystr) + keystr.length();
			// The search for endType starts after the key, so an '&' earlier in the input isn't
			// taken as the end.
			int end = mbuffer.indexOf(endType, start);
			// If no endType follows the key, the value runs to the end of the input.
			if (-1 == end) {
				end = input.length();
			}
			output = mbuffer.substring(start, end);
		}
		return output;
	}

	/**
	 * Returns the earliest ASCII or full-width colon at or after search_from, or -1 if neither
	 * occurs. Example: in 'a：b: c' from 0, the full-width colon at 1 wins over the ASCII one at 3.
	 */
	private int getIndexOf_keyEnd(String input, int search_from) {
		StringBuffer tmp = new StringBuffer(input);
		int index1 = tmp.indexOf(NEW_keyEnd, search_from);
		int index2 = tmp.indexOf(NEW_keyEnd_CH, search_from);

		if (index1 == -1)
			return index2;
		if (index2 == -1)
			return index1;

		return (index1 < index2) ? index1 : index2;
	}

	/**
	 * Each "\n"-ended line is split at its first colon, and key and value are trimmed. The value
	 * keeps any later colons, so "下载地址: http%://..." keeps the whole URL. A repeated key
	 * overwrites the earlier value. A line without a colon is passed over.
	 */
	private HashMap<String, String> getTitles(String input) {
		HashMap<String, String> map = new HashMap<String, String>();

		int iSearchStartIndex = 0;
		int xPos;
		int yPos;

		if (input != null) {
			StringBuffer temp = new StringBuffer(input);

			// In NEW_SAMPLE the first line '<valronor>' has no colon, so it is skipped and the
			// four labelled lines follow.
			while (iSearchStartIndex < input.length()) {
				xPos = getIndexOf_keyEnd(input, iSearchStartIndex);
				yPos = temp.indexOf(NEW_keyEnd_ex, iSearchStartIndex);
				if (yPos == -1) {
					yPos = input.length();
				}

				// The colon search covers the rest of the input, so a colon found only on a later
				// line lies beyond yPos, and this line is passed over.
				if (xPos != -1 && xPos < yPos) {
					String str_key = temp.substring(iSearchStartIndex, xPos);
					// xPos + 1 skips the separator; both colon forms are a single char.
					String str_content = temp.substring(xPos + 1, yPos);
					map.put(str_key.trim(), str_content.trim());
				}
				// Moves past the newline; a trailing newline ends the loop, because the index
				// reaches the input length.
				iSearchStartIndex = yPos + 1;
			}
			return map;
		}
		return map;
	}

}
