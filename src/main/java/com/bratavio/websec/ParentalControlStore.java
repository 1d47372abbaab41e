/*
 * Loads and saves the files that drive URL filtering in one directory: category permission
 * settings, a category mapping, two URL whitelists, a browsing protection list and an
 * anti-phishing list. The settings, mapping and whitelist readers share one pattern: an 88-byte
 * header is held back, each later block is fed raw into a running Crc32 value before XorCipher
 * decrypts it, and HeaderValidator finally compares the header with the finished checksum. The
 * parsed pctl.dat settings are cached in one field, which getWebCategories and
 * setCategoryPermission load on demand; setCategoryPermission saves changes through writeSettings,
 * and resetToDefault copies def_pctl.dat over pctl.dat and reloads. The browsing protection and
 * anti-phishing paths read fixed-size records, group URL paths under one entry per domain keyed by
 * a domain checksum, and heap-sort those entries by that checksum.
 */
package com.bratavio.websec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.LinkedList;

/**
 * Reads and writes the URL filtering data files: parental control settings
 * (pctl.dat, def_pctl.dat), web category mapping (wcmap.dat), whitelists
 * (bpintwl.dat, pcintwl.dat), browsing protection data (sigphsu.inx) and
 * anti-phishing data (apshdata.dat).
 */
class ParentalControlStore {
	
	    /** Cached parental control settings read from pctl.dat. */
        private ParentalControlSettings settings;
    
        /**
         * Constructor.
         */
 
        ParentalControlStore() {
        
        }   
            
         /**
         * Constructor. Loads the settings from pctl.dat in the given path.
         */
 
        ParentalControlStore(String  strFilePath) {
        // The load returns null when pctl.dat is missing or fails its checksum; the methods that
        // use the cache then try to load it again on their own, so a null here is not fatal.
        settings= readSettings(strFilePath,false);
        }
        
        
        /**
         * Resets the settings to default by copying def_pctl.dat to pctl.dat
         * and reloading them.
         * 
         * @param strFilePath
         *            Full file path.
         * @return true, if successfully resets all category settings else false.
         */
 
        boolean resetToDefault(String strFilePath) {
            FileChannel objFileChannelFrom = null, objFileChannelTo = null;
            // bResult stays false unless the reload at the end succeeds, so every failure before
            // it returns false.
            boolean bResult = false;
            boolean bCopied = false;
        
            try {
                // strFilePath is joined to the file names by plain concatenation, so it must
                // already end with a separator; the same holds for every settings, mapping and
                // whitelist method here.
                File objSrcFile = new File(strFilePath.concat("def_pctl.dat"));
                File objDstFile = new File(strFilePath.concat("pctl.dat"));
        
                objFileChannelFrom = new FileInputStream(objSrcFile).getChannel();
                // Opening a FileOutputStream truncates pctl.dat first, so the old settings are
                // gone as soon as this line runs, before any byte is copied.
                objFileChannelTo = new FileOutputStream(objDstFile).getChannel();
        
                long lCount = 0;
                long lSize = objFileChannelFrom.size();
                // transferFrom may move fewer bytes than asked, so the loop passes the running
                // position lCount and the remaining length until lSize bytes are copied; for a
                // 400-byte source, a first transfer of 256 bytes leads to a second call at
                // position 256 for the last 144.
                do {
                    lCount += objFileChannelTo.transferFrom(objFileChannelFrom, lCount, lSize - lCount);
                } while (lCount < lSize);
                bCopied = true;
            }
            catch (Exception e) {
                bResult = false;
            }
            finally {
                try {
                    if (null != objFileChannelTo) {
                        objFileChannelTo.close();
                    }
        
                    if (null != objFileChannelFrom) {
                        objFileChannelFrom.close();
                    }
                }
                catch (Exception e) {
                    // A failure while closing either channel also counts as a failed copy, so the
                    // method returns false without reloading the settings.
                    bCopied = false;
                }
            }
            if (!bCopied) {
                return false;
            }
            
        		// Reloading parses and checks the copied file, so true comes back only when the
        		// new pctl.dat also passes the header checksum; when it does not, the cache
        		// becomes null and is loaded again on next use.
        		this.settings=readSettings(strFilePath, false);
        		if(null!=this.settings){
        			bResult=true;
        		}
            return bResult;
        }
        
     /**
     * Reads the browsing protection whitelist (bpintwl.dat) into
     * objWSWhiteList.
     * 
     * @param filePath
     *            Full file path.
     * @param objWSWhiteList
     *            Whitelist structure to fill
     * @return true if the file was read and its header is valid, else false
     */
    boolean loadBpWhiteList(String filePath, UrlRuleList objWSWhiteList) {
    	boolean  nRetVal = false;
        if ((objWSWhiteList == null) || (null == filePath)) {
            return nRetVal;
        }
        // Both whitelist loaders share readWhiteList; only the file name and the type value stored
        // in objWSWhiteList differ, 1 here and 3 for pcintwl.dat.
        nRetVal = readWhiteList(filePath.concat("bpintwl.dat"), 1, objWSWhiteList);
        return nRetVal;
    }
    
    /**
     * Reads the parental control whitelist (pcintwl.dat) into
     * objWSWhiteList.
     * 
     * @param filePath
     *            Full file path.
     * @param objWSWhiteList
     *            Whitelist structure to fill
     * @return true if the file was read and its header is valid, else false
     */
    boolean loadPcWhiteList(  String filePath, UrlRuleList objWSWhiteList) {
    	boolean  nRetVal = false;
        if ((objWSWhiteList == null) || (null == filePath)) {
            return nRetVal;
        }
        nRetVal = readWhiteList(filePath.concat("pcintwl.dat"), 3, objWSWhiteList);
        return nRetVal;
    }
 
     
    
    /**
     * Private helper routine to read whitelist(bpintwl.dat and pcintwl.dat)
     * 
     * @param strFileWithPath
     *            Full file path with file name.
     * @param iWhiteListType
     *            PC or BP whiteList
     * @param objWSWhiteList
     *            File data stored in this structure
     * @return true if the file was read and its header is valid, else false
     */
    private boolean readWhiteList(String strFileWithPath, int iWhiteListType,
    						 	  UrlRuleList objWSWhiteList) {

        FileInputStream objFIS = null;
        DataInputStream objDIS = null;
        boolean nRetVal = false;
        if ((null == objWSWhiteList) || (null == strFileWithPath)) {
            return nRetVal;
        }
        // The type is set before the file is opened, so objWSWhiteList keeps it even when reading
        // fails.
        objWSWhiteList.type = iWhiteListType;
        try {
            objFIS = new FileInputStream(strFileWithPath);
            objDIS = new DataInputStream(objFIS);
            
            // The 88-byte header is kept aside and used only at the end, to check the checksum of
            // everything that follows it.
            byte[] byarrHeader = new byte[88];
            int iRet = objDIS.read(byarrHeader, 0, byarrHeader.length);
            if (88 != iRet) {
                return false;
            }
            byte[] byarrURLCount = null;
            byarrURLCount = new byte[4];
            iRet = objDIS.read(byarrURLCount, 0, byarrURLCount.length);
            
            if (4 != iRet) {
                return false;
            }
            long lCrc32 = 0xFFFFFFFFL;
            Crc32 objQHCrc32 = new Crc32();
            // The checksum takes the count bytes as stored, before they are decrypted, because it
            // has to match bytes as they sit in the file.
            lCrc32 = objQHCrc32.update(byarrURLCount, byarrURLCount.length, lCrc32);
            
            objWSWhiteList.count = ByteConverter.bytesToLong(XorCipher.decrypt(byarrURLCount, 167)); 
            // A count of -1 rejects the file; otherwise the count sizes the urls array, and each
            // later record fills one slot in file order.
            if (-1 == objWSWhiteList.count) {
                return false;
            }

            objWSWhiteList.urls = new String[(int) objWSWhiteList.count];

            int iOffset = 0;
            int iCount = 0;
            do {
                iOffset = 0;
                byte[] byarrTemp = null;
                // Records are 256 bytes each and are read ten at a time into a 2560-byte buffer; a
                // full read yields ten URLs, while a final read of 768 bytes yields three.
                byarrTemp = new byte[10 * 256];

                iRet = objDIS.read(byarrTemp, 0, byarrTemp.length);
                if (-1 == iRet) {
                    break;
                }
                int iTemp = iRet / 256;
                // Only the iRet bytes actually read go into the checksum, while the whole buffer
                // is decrypted; the loop below touches only the whole records within iRet, so
                // leftover bytes of a short read are not used.
                lCrc32 = objQHCrc32.update(byarrTemp, iRet, lCrc32);
                byarrTemp = XorCipher.decrypt(byarrTemp, 167);

                for (int iLoop = 0; iLoop < iTemp; iLoop++) {
                    // trim strips characters up to and including space at both ends, which already
                    // drops trailing zero padding; the NUL cut below then handles a zero byte that
                    // still sits before other text inside the record.
                    String strTemp = new String(byarrTemp, iOffset, 256).trim();
                    iOffset += 256;

                    int iIndex = strTemp.indexOf("\0");
                    if (-1 != iIndex) {
                        objWSWhiteList.urls[iCount] = strTemp.substring(0, iIndex);

                    }
                    else {
                        objWSWhiteList.urls[iCount] = strTemp;
                    }

                    // iCount runs across all chunks, so it is both the next urls slot and the
                    // number of records read so far; the loop ends at end of file or once count
                    // records are in.
                    iCount++;
                }

            } while (iCount < objWSWhiteList.count);
            
            // The running value starts as all ones and is inverted here to finish it before
            // HeaderValidator compares it against the header.
            lCrc32 = lCrc32 ^ 0xFFFFFFFFL;
            nRetVal = HeaderValidator.isValidHeader(byarrHeader, lCrc32);
            if (nRetVal == false) {
                return nRetVal;
            }
            

        }
        catch (Exception ex) {
            // Any exception leaves the result false, while objWSWhiteList keeps its type, count
            // and whatever URLs were filled in before it.
            nRetVal = false;
        }
        finally {
            try {
                if (null != objDIS) {
                    objDIS.close();
                }
                if (null != objFIS) {
                    objFIS.close();
                }
            }
            catch (Exception ex) {
            }
        }
        // Early returns inside the try still pass through finally, so the streams are closed on
        // every path.
        return nRetVal;
    }
    
    /**
     * Get List of categories and their names as defined in wcmap.dat, leaving
     * out the categories hidden in pctl.dat, with whether to allow or block
     * them as defined in pctl.dat and whether they are allowed by default as
     * defined in def_pctl.dat.
     * 
     * @param strFilePath
     *            Full file path.
     * @return the web categories
     */
        
    
    WSCategory[] getWebCategories(String strFilePath) {
        WSCategory[] objarrWSCategory = null;
        try {

            if (null != strFilePath) {
                // The mapping is reread from wcmap.dat on every call; nothing here caches it.
                WebCategoryMapping objWebcatMapping = readWebCategoryMapping(strFilePath);
                if (null == objWebcatMapping) {
                    return objarrWSCategory;
                }

                int iCategoryCount = objWebcatMapping.count;

                // Settings already cached are used as they are, whatever strFilePath is passed on
                // this call; only a null cache triggers a load from this path.
                if (settings == null) {
                	settings=
                            readSettings(strFilePath, false);
                    if (null == settings) {
                        return null;
                    }
                }
                
                int iTemp = 0, iLoop = 0;
                // Hidden categories are left out, so the result has the mapping count minus
                // hiddenCount slots; with 40 mapped categories and 5 hidden, the array holds 35.
                // When the difference is zero or less the method returns null.
                if ((iCategoryCount - settings.hiddenCount) > 0) {

                    objarrWSCategory = new WSCategory[(iCategoryCount - settings.hiddenCount)];

                    WSCategory objTemp = null;
                    for (iLoop = 0; iLoop < iCategoryCount; iLoop++) {
                        if (null != objWebcatMapping.entries[iLoop]) {
                            boolean bFlag = false;
                            // readSettings leaves hiddenIds null whenever hiddenCount is zero, so
                            // a null list simply hides nothing.
                            if (null != settings.hiddenIds) {
                                for (int iLoop1 = 0; iLoop1 < settings.hiddenCount; iLoop1++) {
                                    if (objWebcatMapping.entries[iLoop].categoryId == settings.hiddenIds[iLoop1]) {
                                        bFlag = true;
                                        break;
                                    }
                                }
                            }
                            // add category here if not hidden
                            if (false == bFlag) {
                                objTemp = new WSCategory();
                                objTemp.m_iCategoryID = objWebcatMapping.entries[iLoop].categoryId;

                                if (null != objWebcatMapping.entries[iLoop].name) {
                                    objTemp.m_strCategoryname = objWebcatMapping.entries[iLoop].name.trim();
                                }
                                // A category is allowed only when its id appears in allowedIds;
                                // any other id, whether blocked or in neither list, reads as not
                                // allowed.
                                objTemp.m_bAllow = false;
                                if (null != settings.allowedIds) {
                                    for (int iLoop1 = 0; iLoop1 < settings.allowedCount; iLoop1++) {
                                        if (objTemp.m_iCategoryID == settings.allowedIds[iLoop1]) {
                                            objTemp.m_bAllow = true;
                                            break;
                                        }
                                    }
                                }
                                // iTemp counts only the categories kept, so the output stays dense
                                // and keeps the mapping's order.
                                objarrWSCategory[iTemp] = objTemp;
                                iTemp++;
                            }// bFlag == false
                        }
                    }// for

                    // The defaults come from def_pctl.dat on each call and are not cached, so only
                    // the allowed list of that file matters here.
                    ParentalControlSettings default_settings = readSettings(strFilePath,
                            true);
                    if (null == default_settings) {
                        return null;
                    }

                    // readSettings leaves allowedIds null when the allowed count is zero, so a
                    // defaults file that allows nothing makes the whole method return null.
                    if (null != default_settings.allowedIds) {
                        for (iLoop = 0; iLoop < objarrWSCategory.length; iLoop++) {
                            objarrWSCategory[iLoop].m_bDefaultAllow = false;
                            for (int iLoop1 = 0; iLoop1 < default_settings.allowedCount; iLoop1++) {
                                if (objarrWSCategory[iLoop].m_iCategoryID == default_settings.allowedIds[iLoop1]) {
                                    objarrWSCategory[iLoop].m_bDefaultAllow = true;
                                    break;
                                }
                            }
                        }
                    }
                    else {
                        return null;
                    }
                }
                else {
                    return null;
                }

            }

        }
        catch (Exception e) {
            // Any exception thrown while building turns the whole result into null rather than a
            // partial array.
            objarrWSCategory = null;
        }

        // A null strFilePath skips all the work, so the method returns null for it as well.
        return objarrWSCategory;
    }
    
    /**
     * Sets the allow/block permission of a category and saves it to
     * pctl.dat.
     * 
     * @param iCategoryID
     *            Category ID
     * @param bAllow
     *            Allow/Avoid
     * @param strFilePath
     *            Full file path.
     * @return true, if successfully sets category permissions else false.
     */
    boolean setCategoryPermission(int iCategoryID, boolean bAllow, String strFilePath) {
        boolean bRetVal = false;
        if (null != strFilePath) {
            // The settings are loaded here when the constructor, a reset or a failed write left
            // them null.
            if (settings == null) {
                    settings= readSettings(strFilePath, false);
                if (null == settings) {
                    return bRetVal;
                }
            }

            int[] iarrAllowedWebCategories = null;
            int[] iarrBlockedWebCategories = null;
            // Both branches follow one plan with the lists swapped: return early when the id is
            // already in the target list, append it to a copy of that list, and copy the other
            // list without it. Hidden ids are not consulted, so a hidden category can still move
            // between allowed and blocked.
            if (bAllow) {
                if (null != settings.allowedIds) {
                    for (int iLoop = 0; iLoop < settings.allowedCount; iLoop++) {
                        if (iCategoryID == settings.allowedIds[iLoop]) {
                            // Returning true here skips the write, so pctl.dat is left untouched
                            // when nothing changes.
                            return true;
                        }
                    }
                }
                boolean bFlag = false;
                if (null != settings.blockedIds) {
                    for (int iLoop = 0; iLoop < settings.blockedCount; iLoop++) {
                        if (iCategoryID == settings.blockedIds[iLoop]) {
                            bFlag = true;
                            break;
                        }
                    }
                }

                // The copy is one slot larger and the new id goes last; with allowed ids [4, 7]
                // and id 9, the new list is [4, 7, 9] and allowedCount becomes 3. A null list only
                // occurs with a zero count, so the copy loop never reads it.
                iarrAllowedWebCategories = new int[settings.allowedCount + 1];
                int iLoop = 0;
                for (iLoop = 0; iLoop < settings.allowedCount; iLoop++) {
                    iarrAllowedWebCategories[iLoop] = settings.allowedIds[iLoop];
                }
                iarrAllowedWebCategories[iLoop] = iCategoryID;
                settings.allowedCount++;

                int iTemp = 0;
                // When the id was blocked, the new blocked list is one shorter and the loop copies
                // every other id; with blocked ids [9, 12] and id 9 it becomes [12] and
                // blockedCount drops to 1.
                if (bFlag) {
                    iarrBlockedWebCategories = new int[settings.blockedCount - 1];
                }
                else {
                    iarrBlockedWebCategories = new int[settings.blockedCount];
                }

                for (iLoop = 0; iLoop < settings.blockedCount; iLoop++) {
                    if (iCategoryID != settings.blockedIds[iLoop]) {
                        iarrBlockedWebCategories[iTemp] = settings.blockedIds[iLoop];
                        iTemp++;
                    }
                }
                if (bFlag) {
                    settings.blockedCount--;
                }

            }
            else {
                if (null != settings.blockedIds) {
                    for (int iLoop = 0; iLoop < settings.blockedCount; iLoop++) {
                        if (iCategoryID == settings.blockedIds[iLoop]) {
                            return true;
                        }
                    }
                }
                boolean bFlag = false;
                if (null != settings.allowedIds) {
                    for (int iLoop = 0; iLoop < settings.allowedCount; iLoop++) {
                        if (iCategoryID == settings.allowedIds[iLoop]) {
                            bFlag = true;
                            break;
                        }
                    }
                }

                // Mirror of the allow branch: the id is appended to a copy of the blocked list and
                // left out of a shorter copy of the allowed list when it was there.
                iarrBlockedWebCategories = new int[settings.blockedCount + 1];
                int iLoop = 0;
                for (iLoop = 0; iLoop < settings.blockedCount; iLoop++) {
                    iarrBlockedWebCategories[iLoop] = settings.blockedIds[iLoop];
                }
                iarrBlockedWebCategories[iLoop] = iCategoryID;
                settings.blockedCount++;

                int iTemp = 0;
                if (bFlag) {
                    iarrAllowedWebCategories = new int[settings.allowedCount - 1];
                }
                else {
                    iarrAllowedWebCategories = new int[settings.allowedCount];
                }

                for (iLoop = 0; iLoop < settings.allowedCount; iLoop++) {
                    if (iCategoryID != settings.allowedIds[iLoop]) {
                        iarrAllowedWebCategories[iTemp] = settings.allowedIds[iLoop];
                        iTemp++;
                    }
                }
                if (bFlag) {
                    settings.allowedCount--;
                }

            }// else bAllow

            // The cached lists are replaced here before writeSettings runs. If it returns false,
            // the cache is dropped and loaded again from disk on next use.
            settings.allowedIds = iarrAllowedWebCategories;
            settings.blockedIds = iarrBlockedWebCategories;
            // writeSettings stores the counts and the three lists, allowed, blocked and hidden,
            // from this same object, so the cache and the file match when it succeeds.
            bRetVal = writeSettings(settings, strFilePath);
            if (!bRetVal) {
                settings = null;
            }
        }

        // A null strFilePath returns false without touching the cache or the file.
        return bRetVal;
    }
    
    /**
     * Reads the settings from pctl.dat, or the default settings from
     * def_pctl.dat.
     * 
     * @param strFilePath
     *            Full file path.
     * @param bDefault
     *            true to read the default settings (def_pctl.dat)
     * @return the file data read from pctl.dat or def_pctl.dat file
     */
 
    private ParentalControlSettings readSettings(String strFilePath,boolean bDefault) {
    FileInputStream objFIS = null;
    DataInputStream objDIS = null;
    ParentalControlSettings objWSParentalControlPerUser = null;
    if (null == strFilePath) {
        return objWSParentalControlPerUser;
    }
    try {
        // Only bDefault decides which file is read; both files are parsed with the same layout.
        if (bDefault) {
            objFIS = new FileInputStream(strFilePath.concat("def_pctl.dat"));
        }
        else {
            objFIS = new FileInputStream(strFilePath.concat("pctl.dat"));
        }

        objDIS = new DataInputStream(objFIS);
        objWSParentalControlPerUser = new ParentalControlSettings();
        // The file starts with an 88-byte header that is held back for the final checksum test.
        byte[] byarrHeader = new byte[88];
        int iRet = objDIS.read(byarrHeader, 0, byarrHeader.length);
        if (88 != iRet) {
            return null;
        }
        long lCrc32 = 0xFFFFFFFFL;
        Crc32 objQHCrc32 = new Crc32();

        // The next 10 bytes are only fed into the checksum; nothing in them is parsed.
        byte[] byarrTemp = new byte[10];
        int iRet1 = objDIS.read(byarrTemp, 0, 10);
        if (iRet1 != 10) {
            return null;
        }
        lCrc32 = objQHCrc32.update(byarrTemp, iRet1, lCrc32);

        // The following 254-byte block ends at file offset 88 + 10 + 254 = 352, which is where
        // writeSettings puts the id block.
        byarrTemp = new byte[254];
        iRet1 = objDIS.read(byarrTemp, 0, 254);
        if (254 != iRet1) {
            return null;
        }
        // The checksum takes the whole block as stored; only the six count bytes copied out of it
        // are decrypted.
        lCrc32 = objQHCrc32.update(byarrTemp, iRet1, lCrc32);

        // 17 + 54 = 71 places the six count bytes inside the 254-byte block: allowed at 71-72,
        // blocked at 73-74 and hidden at 75-76, which are file offsets 169, 171 and 173 used by
        // writeSettings.
        int iCatCountOffset = 17 + 54;
        int iTempOffset = 0;
        byte[] byarrCatCnt = new byte[6];

        System.arraycopy(byarrTemp, iCatCountOffset, byarrCatCnt, iTempOffset, byarrCatCnt.length);
        
        byarrCatCnt = XorCipher.decrypt(byarrCatCnt, 167);

        byte byarrTempTmp[] = new byte[2];
        System.arraycopy(byarrCatCnt, 0x00, byarrTempTmp, 0x00, byarrTempTmp.length);

        objWSParentalControlPerUser.allowedCount = ByteConverter.bytesToInt(byarrTempTmp);

        // A negative count rejects the file; each count also decides how many two-byte ids are
        // read below.
        if (-1 >= objWSParentalControlPerUser.allowedCount) {
            return null;
        }

        System.arraycopy(byarrCatCnt, 0x02, byarrTempTmp, 0x00, byarrTempTmp.length);

        objWSParentalControlPerUser.blockedCount = ByteConverter.bytesToInt(byarrTempTmp);

        if (-1 >= objWSParentalControlPerUser.blockedCount) {
            return null;
        }

        System.arraycopy(byarrCatCnt, 0x04, byarrTempTmp, 0x00, byarrTempTmp.length);

        objWSParentalControlPerUser.hiddenCount = ByteConverter.bytesToInt(byarrTempTmp);

        if (-1 >= objWSParentalControlPerUser.hiddenCount) {
            return null;
        }

        // Each id takes two bytes, so counts of 3, 2 and 1 mean 12 bytes of ids, read right after
        // the 254-byte block.
        int iSize = (objWSParentalControlPerUser.allowedCount + objWSParentalControlPerUser.blockedCount + objWSParentalControlPerUser.hiddenCount)
                * 2;

        byarrTemp = new byte[iSize];

        iRet1 = objDIS.read(byarrTemp, 0, iSize);
        if (iRet1 != iSize) {
            return null;
        }
        lCrc32 = objQHCrc32.update(byarrTemp, iRet1, lCrc32);
        // As with the counts, decryption comes after the checksum update so that the checksum
        // covers the stored bytes.
        byarrTemp = XorCipher.decrypt(byarrTemp, 167);

        // The ids are split in order allowed, blocked, hidden, with one iOffset running through
        // all three lists; with counts 3, 2 and 1 the blocked ids start at byte 6 and the hidden
        // id at byte 10.
        int iOffset = 0;
        // A zero count gives a null list rather than an empty array, and the callers check for
        // null before scanning.
        if (objWSParentalControlPerUser.allowedCount <= 0) {
            objWSParentalControlPerUser.allowedIds = null;
        }
        else {

            objWSParentalControlPerUser.allowedIds = new int[objWSParentalControlPerUser.allowedCount];
            for (int iLoop = 0; iLoop < objWSParentalControlPerUser.allowedCount; iLoop++) {
            	objWSParentalControlPerUser.allowedIds[iLoop] = ByteConverter
                        .bytesToInt(new byte[] { byarrTemp[iOffset], byarrTemp[iOffset + 1] });
                iOffset += 0x02;
            }
        }

        // Blocked categories.
        if (objWSParentalControlPerUser.blockedCount <= 0) {
            objWSParentalControlPerUser.blockedIds = null;
        }
        else {
            objWSParentalControlPerUser.blockedIds = new int[objWSParentalControlPerUser.blockedCount];

            for (int iLoop = 0; iLoop < objWSParentalControlPerUser.blockedCount; iLoop++) {
            	objWSParentalControlPerUser.blockedIds[iLoop] = ByteConverter
                        .bytesToInt(new byte[] { byarrTemp[iOffset], byarrTemp[iOffset + 1] });
                iOffset += 0x02;
            }
        }

        // Hidden categories.
        if (objWSParentalControlPerUser.hiddenCount <= 0) {
            objWSParentalControlPerUser.hiddenIds = null;
        }
        else {
            objWSParentalControlPerUser.hiddenIds = new int[objWSParentalControlPerUser.hiddenCount];
            for (int iLoop = 0; iLoop < objWSParentalControlPerUser.hiddenCount; iLoop++) {
            	objWSParentalControlPerUser.hiddenIds[iLoop] = ByteConverter
                        .bytesToInt(new byte[] { byarrTemp[iOffset], byarrTemp[iOffset + 1] });
                iOffset += 0x02;
            }
        }
        // The checksum has now covered every byte read after the header; bytes past the id block
        // are neither read nor counted.
        lCrc32 = lCrc32 ^ 0xFFFFFFFFL;

      
        boolean nRetVal = HeaderValidator.isValidHeader(byarrHeader, lCrc32);

        if (nRetVal == false) {
            return null;
        }
    }
    catch (Exception ex) {
        // Any exception, such as a missing file, yields null; early returns in the try also give
        // null.
        objWSParentalControlPerUser = null;
    }
    finally {
        try {
            if (null != objDIS) {
                objDIS.close();
            }
            if (null != objFIS) {
                objFIS.close();
            }
        }
        catch (Exception ex) {
        }
    }
    return objWSParentalControlPerUser;
}

    
    /**
     * Writes the category counts and ids into pctl.dat, going through
     * new_pctl.dat and updating the header checksum.
     * 
     * @param objWSParentalControlPerUser
     *            Parameter to be written in the file.
     * @param strFilePath
     *            Full file path.
     * @return true, if successfully sets category permissions to file else
     *         false.
     */
    private boolean writeSettings(ParentalControlSettings objWSParentalControlPerUser, String strFilePath) {

        DataOutputStream objDOS = null;
        FileOutputStream objFOS = null;
        RandomAccessFile objRandomAccessFile = null;
        boolean nRetVal = false;

        if ((objWSParentalControlPerUser == null) || (null == strFilePath)) {
            return nRetVal;
        }

        try {

            // The whole current pctl.dat is read into memory and used as a template, so the header
            // and the bytes around the counts are kept as they are.
            objRandomAccessFile = new RandomAccessFile(strFilePath.concat("pctl.dat"), "rw");
            long count = objRandomAccessFile.length();
            byte buffer[] = new byte[(int) count];
            int iRet = objRandomAccessFile.read(buffer, 0, buffer.length);
            if (iRet != buffer.length) {
                return nRetVal;
            }
            objRandomAccessFile.close();

            byte[] byarrTemp = null;

            // Each count is cut to a two-byte short, encrypted with the same key used for reading,
            // and written over the old count bytes at 169, 171 and 173.
            byarrTemp = ByteConverter.shortToBytes((short) objWSParentalControlPerUser.allowedCount);
            if (null == byarrTemp) {
                return nRetVal;
            }

            byarrTemp = XorCipher.encrypt(byarrTemp, 167);
            int iAllowedCatCntOffset = 169;
            System.arraycopy(byarrTemp, 0, buffer, iAllowedCatCntOffset, byarrTemp.length);

            byarrTemp = ByteConverter.shortToBytes((short) objWSParentalControlPerUser.blockedCount);
            if (null == byarrTemp) {
                return nRetVal;
            }

            byarrTemp = XorCipher.encrypt(byarrTemp, 167);

            int iBlockedCatCntOffset = 171;
            System.arraycopy(byarrTemp, 0, buffer, iBlockedCatCntOffset, byarrTemp.length);

            byarrTemp = ByteConverter.shortToBytes((short) objWSParentalControlPerUser.hiddenCount);
            if (null == byarrTemp) {
                return nRetVal;
            }

            byarrTemp = XorCipher.encrypt(byarrTemp, 167);

            int iHiddenCatCntOffset = 173;
            System.arraycopy(byarrTemp, 0, buffer, iHiddenCatCntOffset, byarrTemp.length);

            int iTotalCatIdSize = (objWSParentalControlPerUser.allowedCount + objWSParentalControlPerUser.blockedCount + objWSParentalControlPerUser.hiddenCount) * 2;

            // With all three lists empty the size is zero and the method returns false without
            // writing anything.
            if (iTotalCatIdSize <= 0) {
                return nRetVal;
            }
            byte[] byarrCat = new byte[iTotalCatIdSize];

            int iOffset = 0;

            // Ids go out as two-byte shorts in the order allowed, blocked, hidden, matching
            // readSettings; each loop indexes its array up to the count, so every list must hold
            // at least that many ids.
            for (int iLoop = 0; iLoop < objWSParentalControlPerUser.allowedCount; iLoop++) {
                byarrTemp = ByteConverter.shortToBytes((short) objWSParentalControlPerUser.allowedIds[iLoop]);
                if (null == byarrTemp) {
                    return nRetVal;

                }
                System.arraycopy(byarrTemp, 0, byarrCat, iOffset, 2);
                iOffset += 2;
            }

            for (int iLoop = 0; iLoop < objWSParentalControlPerUser.blockedCount; iLoop++) {
                byarrTemp = ByteConverter.shortToBytes((short) objWSParentalControlPerUser.blockedIds[iLoop]);
                if (null == byarrTemp) {
                    return nRetVal;
                }
                System.arraycopy(byarrTemp, 0, byarrCat, iOffset, 2);
                iOffset += 2;
            }

            for (int iLoop = 0; iLoop < objWSParentalControlPerUser.hiddenCount; iLoop++) {
                byarrTemp = ByteConverter.shortToBytes((short) objWSParentalControlPerUser.hiddenIds[iLoop]);
                if (null == byarrTemp) {
                    return nRetVal;
                }
                System.arraycopy(byarrTemp, 0, byarrCat, iOffset, 2);
                iOffset += 2;
            }

            // The id block is encrypted as one buffer, just as readSettings decrypts it as one
            // buffer.
            byarrCat = XorCipher.encrypt(byarrCat, 167);
            int iCatIDOffset = 352;

            // The file ends exactly at the id block, so the buffer is resized to
            // 352 + iTotalCatIdSize bytes before the ids are copied in at 352.
            buffer = java.util.Arrays.copyOf(buffer, iCatIDOffset + byarrCat.length);
            System.arraycopy(byarrCat, 0, buffer, iCatIDOffset, byarrCat.length);
            long lCrc32 = 0xFFFFFFFFL;

            // Checksum covers everything after the 88-byte header.
            Crc32 objQHCrc32 = new Crc32();
            // With counts 3, 2 and 1 the buffer is 352 + 12 = 364 bytes, and the checksum runs
            // over the 276 bytes from offset 88, the same span readSettings checks.
            byte[] byTempBuffer = new byte[buffer.length - 88];
            System.arraycopy(buffer, 88, byTempBuffer, 0, byTempBuffer.length);
            lCrc32 = objQHCrc32.update(byTempBuffer, byTempBuffer.length, lCrc32);
            lCrc32 = lCrc32 ^ 0xFFFFFFFFL;

            byarrTemp = ByteConverter.intToBytes((int) lCrc32);
            // The finished checksum is stored in the last four bytes of the header, offsets 84 to
            // 87, which lie outside the span it covers.
            System.arraycopy(byarrTemp, 0, buffer, 84, 4);

            // The new content goes to new_pctl.dat first; the streams are closed and set to null
            // here so that finally does not close them a second time.
            objFOS = new FileOutputStream(strFilePath.concat("new_pctl.dat"));
            objDOS = new DataOutputStream(objFOS);
            objDOS.write(buffer, 0, buffer.length);

            if (null != objDOS) {
                objDOS.close();
                objDOS = null;
            }
            if (null != objFOS) {
                objFOS.close();
                objFOS = null;
            }
            // pctl.dat is deleted before the rename; a failed delete or rename returns false, and
            // setCategoryPermission then drops its cache.
            java.io.File objFile = new java.io.File((strFilePath.concat("pctl.dat")));
            if (objFile.exists() && !objFile.delete()) {
                return nRetVal;
            }

            java.io.File objOldFile = new java.io.File((strFilePath.concat("new_pctl.dat")));
            java.io.File objNewFile = new java.io.File((strFilePath.concat("pctl.dat")));

            if (!objOldFile.exists() || !objOldFile.renameTo(objNewFile)) {
                return nRetVal;
            }
            nRetVal = true;
        }
        catch (Exception e) {
            nRetVal = false;
        }
        finally {
        
            try {
                if (null != objDOS) {
                    objDOS.close();
                }

                if (null != objFOS) {
                    objFOS.close();
                }
                if (null != objRandomAccessFile) {
                    objRandomAccessFile.close();
                }
            }
            catch (Exception e) {
            }
        }
        // true is returned only after the rename has put the new file in place as pctl.dat.
        return nRetVal;
    }

    /**
     * Read the data from wcmap.dat file to fill WebCategoryMapping structure by
     * reading data from the file.
     * 
     * @param strFilePath
     *            Full file path.
     * @return the web category mapping data
     */
    WebCategoryMapping readWebCategoryMapping(String strFilePath) {

        FileInputStream objFIS = null;
        DataInputStream objDIS = null;
        WebCategoryMapping objWebcatMapping = null;
        if (null == strFilePath) {
            return objWebcatMapping;
        }
        try {
            objWebcatMapping = new WebCategoryMapping();
            objFIS = new FileInputStream(strFilePath.concat("wcmap.dat"));
            objDIS = new DataInputStream(objFIS);

            // Same pattern as the other readers: an 88-byte header held back, the rest fed raw
            // into the checksum and then decrypted.
            byte[] byarrHeader = new byte[88];
            int iRet = objDIS.read(byarrHeader, 0, byarrHeader.length);
            if (88 != iRet) {
                return null;
            }
            long lCrc32 = 0xFFFFFFFFL;
            Crc32 objQHCrc32 = new Crc32();

            // A two-byte category count follows; a count of zero or less makes the method return
            // null.
            byte[] byarrTemp = new byte[2];
            iRet = objDIS.read(byarrTemp, 0, 2);
            if (iRet != 2) {
                return null;
            }
            lCrc32 = objQHCrc32.update(byarrTemp, iRet, lCrc32);

            byarrTemp = XorCipher.decrypt(byarrTemp, 167);
            objWebcatMapping.count = ByteConverter
                    .bytesToInt(byarrTemp);

            if (objWebcatMapping.count > 0) {

                // Read category entries.
                int iCatNameOffset = 0x02, iCatDescOffset = 202;

                objWebcatMapping.entries = new WebCategoryMappingEntry[objWebcatMapping.count];

                for (int iLoop = 0; iLoop < objWebcatMapping.count; iLoop++) {
                    objWebcatMapping.entries[iLoop] = new WebCategoryMappingEntry();
                    byarrTemp = new byte[604];

                    iRet = objDIS.read(byarrTemp, 0, 604);

                    if (iRet != 604) {
                        return null;
                    }
                    lCrc32 = objQHCrc32.update(byarrTemp, iRet, lCrc32);
                    byarrTemp = XorCipher.decrypt(byarrTemp, 167);
                    if (null == byarrTemp) {
                        return null;
                    }

                    objWebcatMapping.entries[iLoop].categoryId = ByteConverter
                            .bytesToInt(new byte[] { byarrTemp[0], byarrTemp[1] });

                    objWebcatMapping.entries[iLoop].name = new String(
                            byarrTemp,
                            iCatNameOffset, 200, "UTF-16LE").trim();

                    objWebcatMapping.entries[iLoop].description = new String(
                            byarrTemp,
                            iCatDescOffset, 400, "UTF-16LE").trim();

                    objWebcatMapping.entries[iLoop].idCount = ByteConverter
                            .bytesToInt(new byte[] { byarrTemp[602], byarrTemp[603] });

                    // An entry with no ids rejects the whole file, not just that entry.
                    if (objWebcatMapping.entries[iLoop].idCount <= 0) {
                        return null;
                    }

                    // The entry's id list follows its block directly, two bytes per id; an entry
                    // with 3 ids takes 604 + 6 = 610 bytes, and the next entry starts right after
                    // it.
                    objWebcatMapping.entries[iLoop].ids = new int[objWebcatMapping.entries[iLoop].idCount];

                    byarrTemp = new byte[2 * objWebcatMapping.entries[iLoop].idCount];
                    iRet = objDIS.read(byarrTemp, 0, byarrTemp.length);

                    if (iRet != byarrTemp.length) {

                        return null;
                    }
                    lCrc32 = objQHCrc32.update(byarrTemp, iRet, lCrc32);

                    byarrTemp = XorCipher.decrypt(byarrTemp, 167);

                    int iOffset = 0;
                    for (int iLoop1 = 0; iLoop1 < objWebcatMapping.entries[iLoop].idCount; iLoop1++) {
                        objWebcatMapping.entries[iLoop].ids[iLoop1] = ByteConverter
                                .bytesToInt(new byte[] { byarrTemp[iOffset], byarrTemp[iOffset + 1] });

                        iOffset += 0x02;
                    }

                }// for

                lCrc32 = lCrc32 ^ 0xFFFFFFFFL;

                // The checksum test runs only after every entry is read, so a damaged file is
                // rejected only at the end, with all parsed entries thrown away.
                boolean nRetValue = HeaderValidator.isValidHeader(byarrHeader, lCrc32);

                if (nRetValue == false) {
                    return null;
                }

            }// count > 0
            else {
                return null;
            }
        }// try
        catch (Exception ex) {
            // Any exception, including an unsupported charset or an index error, gives null.
            objWebcatMapping = null;
        }
        finally {
            try {
                if (null != objDIS) {
                    objDIS.close();
                }
                if (null != objFIS) {
                    objFIS.close();
                }
            }
            catch (Exception ex) {
            }
        }
        // On success every entry slot is filled, since each failure path returns null.
        return objWebcatMapping;
    }

    /**
     * Builds the sorted browsing protection index from sigphsu.inx.
     * 
     * @param strFilePath
     *            Full file path.
     * @return BrowsingProtectionIndexEntry array
     */
    BrowsingProtectionIndexEntry[] getBrowsingProtectionIndex(String strFilePath) {
        BrowsingProtectionIndexEntry[] objarrBrowsingProtectionIndexEntry = null;
        if (null == strFilePath) {
            return objarrBrowsingProtectionIndexEntry;
        }
        // Unlike the settings methods, this one adds a missing '/' itself; a blank path gets the
        // '/' appended as well.
        if (0 == strFilePath.trim().length()
                || '/' != strFilePath.charAt(strFilePath.length() - 1)) {
            strFilePath = strFilePath.concat("/");
        }
        String strFileWithPath = strFilePath.concat("sigphsu.inx");

        // read domains and urls
        BrowsingProtectionEntry[] objarrWSBrowsingProtectionEntry = readBrowsingProtectionEntries(strFileWithPath);
        if ((null == objarrWSBrowsingProtectionEntry)
                || (0 == objarrWSBrowsingProtectionEntry.length)) {
            return objarrBrowsingProtectionIndexEntry;
        }
        // The index array has one slot per raw entry, the most that can be needed when every URL
        // has its own domain.
        BrowsingProtectionIndexEntry[] objarrTempBrowsingProtectionIndexEntry = new BrowsingProtectionIndexEntry[objarrWSBrowsingProtectionEntry.length];

        // buildBrowsingIndex fills the first iUrlIndexEntryCount slots and returns that count;
        // zero means no domain was indexed or the build failed.
        int iUrlIndexEntryCount = buildBrowsingIndex(objarrWSBrowsingProtectionEntry,
                objarrTempBrowsingProtectionIndexEntry);
        if ((0 == iUrlIndexEntryCount) || (null == objarrTempBrowsingProtectionIndexEntry)) {
            return objarrBrowsingProtectionIndexEntry;
        }

        // release object
        if (null != objarrWSBrowsingProtectionEntry) {
            // Clearing the raw entries does not affect the index, which holds its own references
            // to the domain, path and category strings.
            for (int iLoop = 0; iLoop < objarrWSBrowsingProtectionEntry.length; iLoop++) {
                if (null != objarrWSBrowsingProtectionEntry[iLoop]) {
                    objarrWSBrowsingProtectionEntry[iLoop].category = null;
                    objarrWSBrowsingProtectionEntry[iLoop].url = null;
                    objarrWSBrowsingProtectionEntry[iLoop] = null;
                }
            }
        }

        // Only the filled slots are sorted, and the sorted array returned has exactly that length.
        objarrBrowsingProtectionIndexEntry = sortBrowsingIndex(objarrTempBrowsingProtectionIndexEntry,
                iUrlIndexEntryCount);
        if (null == objarrBrowsingProtectionIndexEntry) {
            return null;
        }
        return objarrBrowsingProtectionIndexEntry;
    }

    /**
     * Heap-sorts the first iCount browsing protection index entries by
     * checksum into a new array.
     * 
     * @param objarrBrowsingProtectionIndexEntry
     *            the browsing protection index entries
     * @param iCount
     *            the count
     * @return the sorted array, or the input array if there is nothing to sort
     */
    private BrowsingProtectionIndexEntry[] sortBrowsingIndex(
            BrowsingProtectionIndexEntry[] objarrBrowsingProtectionIndexEntry,
            int iCount) {
        if ((null == objarrBrowsingProtectionIndexEntry)
                || (0 == objarrBrowsingProtectionIndexEntry.length)
                || (0 >= iCount)) {
            return objarrBrowsingProtectionIndexEntry;
        }
        // The entries are heap-sorted with a heap whose root holds the smallest checksum; each
        // extracted root goes to the end, so the result runs from the largest checksum down to the
        // smallest. For checksums [3, 1, 2] the passes give [1, 3, 2], then [2, 3, 1], then [3, 2,
        // 1].
        int heapIndex = iCount / 2;
        BrowsingProtectionIndexEntry objTemp = null;
        BrowsingProtectionIndexEntry[] objarrTempBrowsingProtectionIndexEntry = null;
        // The first iCount entries are copied into a new array of that length, so slots past
        // iCount are dropped and the input array keeps its order.
        objarrTempBrowsingProtectionIndexEntry = new BrowsingProtectionIndexEntry[iCount];

        for (int iLoop = 0; iLoop < iCount; iLoop++) {
            objarrTempBrowsingProtectionIndexEntry[iLoop] = objarrBrowsingProtectionIndexEntry[iLoop];
        }

        while (true) {
            // While heapIndex is above zero the loop is still building the heap, sifting each
            // parent down from the middle toward the root.
            if (heapIndex > 0) {
                --heapIndex;
                objTemp = objarrTempBrowsingProtectionIndexEntry[heapIndex];
            }
            else {
                // Once built, each pass shrinks the heap by one, moves the root to the freed last
                // slot and sifts the former last entry down from the root; reaching zero means the
                // array is sorted.
                iCount -= 1;
                if (0 == iCount) {
                    return objarrTempBrowsingProtectionIndexEntry;
                }
                objTemp = objarrTempBrowsingProtectionIndexEntry[iCount];
                objarrTempBrowsingProtectionIndexEntry[iCount] = objarrTempBrowsingProtectionIndexEntry[0];
            }

            int parent = heapIndex;
            int child = heapIndex * 2 + 1;
            while (child < iCount) {
                // The smaller of the two children is picked; null entries are never picked or
                // moved up, so a null child ends the sift.
                if ((child + 1 < iCount)
                        && (null != objarrTempBrowsingProtectionIndexEntry[child + 1])
                        && (null != objarrTempBrowsingProtectionIndexEntry[child])
                        && (objarrTempBrowsingProtectionIndexEntry[child + 1].checksum < objarrTempBrowsingProtectionIndexEntry[child].checksum)) {
                    child++;
                }
                if ((null != objarrTempBrowsingProtectionIndexEntry[child])
                        && (null != objTemp)
                        && (objarrTempBrowsingProtectionIndexEntry[child].checksum < objTemp.checksum)) {
                    objarrTempBrowsingProtectionIndexEntry[parent] = objarrTempBrowsingProtectionIndexEntry[child];
                    parent = child;
                    child = parent * 2 + 1;
                }
                else {
                    break;
                }
            }
            // The held entry lands where the sift stopped, filling the hole left by the entries
            // moved up.
            objarrTempBrowsingProtectionIndexEntry[parent] = objTemp;
        }
    }

    /**
     * Sort anti phishing index.
     * 
     * @param objarrAntiPhishingDomainIndexEntry
     *            the anti phishing domain index entry
     * @param iCount
     *            the count
     * @return array of UrlCacheRecord objects
     */
    private UrlCacheRecord[] sortAntiPhishingIndex(
            UrlCacheRecord[] objarrAntiPhishingDomainIndexEntry, int iCount) {
        if ((null == objarrAntiPhishingDomainIndexEntry)
                || (0 == objarrAntiPhishingDomainIndexEntry.length)
                || (0 >= iCount)) {
            return objarrAntiPhishingDomainIndexEntry;
        }
        // Same heap sort as sortBrowsingIndex, ordered by the timestamp field, which
        // buildAntiPhishingIndex fills with the domain checksum; the result again runs from the
        // largest value to the smallest.
        int heapIndex = iCount / 2;
        UrlCacheRecord objTemp = null;
        UrlCacheRecord[] objarrTempAntiPhishingDomainIndexEntry = null;
        // Entries past iCount are dropped from the returned array, and the input array keeps its
        // order.
        objarrTempAntiPhishingDomainIndexEntry = new UrlCacheRecord[iCount];

        for (int iLoop = 0; iLoop < iCount; iLoop++) {
            objarrTempAntiPhishingDomainIndexEntry[iLoop] = objarrAntiPhishingDomainIndexEntry[iLoop];
        }

        while (true) {
            if (heapIndex > 0) {
                --heapIndex;
                objTemp = objarrTempAntiPhishingDomainIndexEntry[heapIndex];
            }
            else {
                iCount -= 1;
                if (0 == iCount) {
                    return objarrTempAntiPhishingDomainIndexEntry;
                }
                objTemp = objarrTempAntiPhishingDomainIndexEntry[iCount];
                objarrTempAntiPhishingDomainIndexEntry[iCount] = objarrTempAntiPhishingDomainIndexEntry[0];
            }

            int parent = heapIndex;
            int child = heapIndex * 2 + 1;
            while (child < iCount) {
                if (child + 1 < iCount
                        && null != objarrTempAntiPhishingDomainIndexEntry[child + 1]
                        && null != objarrTempAntiPhishingDomainIndexEntry[child]
                        && objarrTempAntiPhishingDomainIndexEntry[child + 1].timestamp < objarrTempAntiPhishingDomainIndexEntry[child].timestamp) {
                    child++;
                }
                if (null != objarrTempAntiPhishingDomainIndexEntry[child]
                        && null != objTemp
                        && objarrTempAntiPhishingDomainIndexEntry[child].timestamp < objTemp.timestamp) {
                    objarrTempAntiPhishingDomainIndexEntry[parent] = objarrTempAntiPhishingDomainIndexEntry[child];
                    parent = child;
                    child = parent * 2 + 1;
                }
                else {
                    break;
                }
            }
            objarrTempAntiPhishingDomainIndexEntry[parent] = objTemp;
        }
    }

    /**
     * Build browsing index.
     * 
     * @param objarrWSBrowsingProtectionEntry
     *            the Browsing Protection entries
     * @param objarrBrowsingProtectionIndexEntry
     *            BP index entries
     * @return the number of index entries filled, or 0 on failure
     */
    private int buildBrowsingIndex(
            BrowsingProtectionEntry[] objarrWSBrowsingProtectionEntry,
            BrowsingProtectionIndexEntry[] objarrBrowsingProtectionIndexEntry) {
        int iBPIndexEntry = 0;

        if (null == objarrWSBrowsingProtectionEntry
                || 0 == objarrWSBrowsingProtectionEntry.length
                || null == objarrBrowsingProtectionIndexEntry
                || 0 == objarrBrowsingProtectionIndexEntry.length) {
            return iBPIndexEntry;
        }

        boolean bRet = false;
        BrowsingProtectionIndexEntry objBrowsingProtectionIndexEntry = null;

        Crc32 objQHCrc32 = new Crc32();

        for (int iLoop = 0; iLoop < objarrWSBrowsingProtectionEntry.length; iLoop++) {
            String strDomainName;
            String strUrlPath;
            // A fresh entry goes into slot iLoop on each pass, while filled entries are written at
            // iBPIndexEntry, which never exceeds iLoop; the slot being filled was created on an
            // earlier or the current pass and is still empty, so filled entries stay packed at the
            // front.
            objBrowsingProtectionIndexEntry = new BrowsingProtectionIndexEntry();
            objarrBrowsingProtectionIndexEntry[iLoop] = objBrowsingProtectionIndexEntry;

            // Blank URLs are skipped and add nothing to the index.
            if (null == objarrWSBrowsingProtectionEntry[iLoop].url
                    || objarrWSBrowsingProtectionEntry[iLoop].url.trim()
                            .equals("")) {// null url
                continue;
            }

            String strUrl = objarrWSBrowsingProtectionEntry[iLoop].url.trim();

            try {
                // ParsedUrl supplies the host and path used below; one URL that fails to parse
                // makes the whole build return 0.
                ParsedUrl objQHURL = new ParsedUrl(strUrl);
                strDomainName = objQHURL.host;
                strUrlPath = objQHURL.path;
            }
            catch (Exception e) {
                return 0;
            }

            // The domain checksum narrows the search: findBrowsingEntry compares domain strings
            // only when checksums match.
            long lDomainChecksum = objQHCrc32.compute(strDomainName);

            int iUrlPosition = findBrowsingEntry(strDomainName, lDomainChecksum,
                    objarrBrowsingProtectionIndexEntry, iBPIndexEntry);

            if (-1 == iUrlPosition) {// if domain name entry not found
                // A path of '' or '/' marks the whole domain as listed.
                if ((strUrlPath.equals("") || strUrlPath.equals("/"))) {
                    objarrBrowsingProtectionIndexEntry[iBPIndexEntry].wholeDomain = true;
                }
                else {
                    objarrBrowsingProtectionIndexEntry[iBPIndexEntry].wholeDomain = false;
                }
                objarrBrowsingProtectionIndexEntry[iBPIndexEntry].checksum = lDomainChecksum;
                objarrBrowsingProtectionIndexEntry[iBPIndexEntry].domain = strDomainName;
                // addBrowsingUrl returns false when no node can be made, for example with a null
                // category, and that aborts the build with 0.
                bRet = addBrowsingUrl(strUrlPath,
                        objarrWSBrowsingProtectionEntry[iLoop].category,
                        objarrBrowsingProtectionIndexEntry, iBPIndexEntry);
                if (false == bRet) {
                    return 0;
                }
                // The count grows only for new domains; a repeated domain adds its path to the
                // existing entry instead.
                iBPIndexEntry++;
            }
            else {// if domain name is also there in objarrBrowsingProtectionIndexEntry
                bRet = addBrowsingUrl(strUrlPath,
                        objarrWSBrowsingProtectionEntry[iLoop].category,
                        objarrBrowsingProtectionIndexEntry, iUrlPosition);

                if (false == bRet) {
                    return 0;
                }
                // wholeDomain is only ever set, never cleared, so one root path for a domain marks
                // it whole whatever order the URLs come in.
                if ((strUrlPath.equals("") || strUrlPath.equals("/"))
                        && (objarrBrowsingProtectionIndexEntry[iUrlPosition].wholeDomain)) {
                    // whole domain already marked
                }
                else {
                    if ((strUrlPath.equals("") || strUrlPath.equals("/"))) {
                        objarrBrowsingProtectionIndexEntry[iUrlPosition].wholeDomain = true;
                    }
                }
            }
        }
        // The return value is the number of distinct domains, packed at the front of the array.
        return iBPIndexEntry;
    }

    /**
     * Builds the indexed structure of anti-phishing.
     * 
     * @param objWSAntiPhishingUrlEntryList
     *            Link list of anti-phishing URLs.
     * @param objarrAntiPhishingDomainIndexEntry
     *            Indexed structure of UrlCacheRecord
     * @return the number of domain entries filled, or 0 on failure
     */
    private int buildAntiPhishingIndex(
            LinkedList<AntiPhishingUrlEntry> objWSAntiPhishingUrlEntryList,
            UrlCacheRecord[] objarrAntiPhishingDomainIndexEntry) {
        int iDomainOccupiedCount = 0;
        if (objWSAntiPhishingUrlEntryList == null
                || objWSAntiPhishingUrlEntryList.size() == 0
                || objarrAntiPhishingDomainIndexEntry == null
                || objarrAntiPhishingDomainIndexEntry.length == 0) {
            return iDomainOccupiedCount;
        }

        boolean bRet = false;
        String strDomainName = null;
        String strUrlPath = null;

        Crc32 objQHCrc32 = new Crc32();

        UrlCacheRecord objUrlCacheRecord = null;

        for (AntiPhishingUrlEntry objTemp : objWSAntiPhishingUrlEntryList) {
            // A new record is placed at the next free slot on every pass; when the domain already
            // exists that slot is not counted, and the next pass replaces it.
            objarrAntiPhishingDomainIndexEntry[iDomainOccupiedCount] = new UrlCacheRecord();
            objUrlCacheRecord = objarrAntiPhishingDomainIndexEntry[iDomainOccupiedCount];

            if (objTemp.path != null) {
                strUrlPath = objTemp.path;
            }
            if (objTemp.domain != null) {
                strDomainName = objTemp.domain;
            }

            // The domain checksum is stored in the record's timestamp field and used both for the
            // lookup here and for sorting later.
            long lDomainChecksum = objQHCrc32.compute(strDomainName);

            int iUrlPosition = findAntiPhishingEntry(strDomainName, lDomainChecksum,
                    objarrAntiPhishingDomainIndexEntry, iDomainOccupiedCount);

            if (-1 == iUrlPosition) { // If domain name not found
                // For a new domain valid takes the entry's wholeDomain flag; for a known domain it
                // is only ever raised to true.
                objUrlCacheRecord.valid = objTemp.wholeDomain;
                objUrlCacheRecord.url = strDomainName;
                objUrlCacheRecord.timestamp = lDomainChecksum;
                // add url here
                bRet = addAntiPhishingUrl(strUrlPath, objarrAntiPhishingDomainIndexEntry,
                        iDomainOccupiedCount);
                // Each path is added to its domain's list, so a domain listed with three paths
                // ends with three nodes; a path that yields no node aborts the build with 0.
                if (false == bRet) {
                    return 0;
                }
                iDomainOccupiedCount++;
            }
            else {// If domain name already there in objarrAntiPhishingDomainIndexEntry
                if (objTemp.wholeDomain) {
                    objarrAntiPhishingDomainIndexEntry[iUrlPosition].valid = true;
                }
                // add url here
                bRet = addAntiPhishingUrl(strUrlPath, objarrAntiPhishingDomainIndexEntry,
                        iUrlPosition);

                if (false == bRet) {
                    return 0;
                }
            }
        }
        // The count is the number of distinct domains, the length sortAntiPhishingIndex keeps.
        return iDomainOccupiedCount;
    }

    /**
     * Adds a url path node to a browsing protection index entry.
     * 
     * @param strUrlPath
     *            the url path
     * @param strVirusName
     *            the category read with the url
     * @param objarrBrowsingProtectionIndexEntry
     *            the Browsing Protection index entries
     * @param iPosition
     *            the entry position
     * @return true, if successful
     */
    private boolean addBrowsingUrl(String strUrlPath, String strVirusName,
            BrowsingProtectionIndexEntry[] objarrBrowsingProtectionIndexEntry, int iPosition) {
        boolean bRet = false;

        if (null == strUrlPath || null == objarrBrowsingProtectionIndexEntry
                || 0 == objarrBrowsingProtectionIndexEntry.length
                || iPosition >= objarrBrowsingProtectionIndexEntry.length) {
            return bRet;
        }

        // The path list is created on first use, so an entry holds a null list until its first
        // path is added.
        BrowsingUrlNode objTempUrlNode = createBrowsingUrlNode(strUrlPath, strVirusName);

        if (objTempUrlNode != null) {
            if (objarrBrowsingProtectionIndexEntry[iPosition] != null
                    && objarrBrowsingProtectionIndexEntry[iPosition].urls != null) {
                objarrBrowsingProtectionIndexEntry[iPosition].urls.add(objTempUrlNode);
            }
            else {
                objarrBrowsingProtectionIndexEntry[iPosition].urls = new LinkedList<BrowsingUrlNode>();
                objarrBrowsingProtectionIndexEntry[iPosition].urls.add(objTempUrlNode);
            }
            bRet = true;
        }
        // true means the node was appended to the entry at iPosition.
        return bRet;
    }

    /**
     * Adds a url path node to an anti phishing domain index entry.
     * 
     * @param strUrlPath
     *            the url path
     * @param objarrAntiPhishingDomainIndexEntry
     *            the anti phishing domain index entry
     * @param iPosition
     *            the entry position
     * @return true, if successful
     */
    private boolean addAntiPhishingUrl(String strUrlPath,
            UrlCacheRecord[] objarrAntiPhishingDomainIndexEntry, int iPosition) {
        // Mirror of addBrowsingUrl for the anti-phishing records, which keep their nodes in
        // entries.
        boolean bRet = false;

        if (null == strUrlPath || null == objarrAntiPhishingDomainIndexEntry
                || 0 == objarrAntiPhishingDomainIndexEntry.length
                || iPosition >= objarrAntiPhishingDomainIndexEntry.length) {
            return bRet;
        }

        AntiPhishingUrlNode objTempUrlNode = createAntiPhishingUrlNode(strUrlPath);

        if (objTempUrlNode != null) {
            if (objarrAntiPhishingDomainIndexEntry[iPosition] != null
                    && objarrAntiPhishingDomainIndexEntry[iPosition].entries != null) {

                objarrAntiPhishingDomainIndexEntry[iPosition].entries.add(objTempUrlNode);
            }
            else {
                objarrAntiPhishingDomainIndexEntry[iPosition].entries = new LinkedList<AntiPhishingUrlNode>();
                objarrAntiPhishingDomainIndexEntry[iPosition].entries.add(objTempUrlNode);
            }
            bRet = true;
        }
        // true means the node was appended to the record at iPosition.
        return bRet;
    }

    /**
     * create new Browsing url node.
     * 
     * @param strUrlPath
     *            the url path
     * @param strVirusName
     *            the url virus name
     * @return the Browsing url node
     */
    private BrowsingUrlNode createBrowsingUrlNode(String strUrlPath, String strVirusName) {
        BrowsingUrlNode objTemp = null;
        String strTemp = null;
        if (strUrlPath == null || strVirusName == null) {
            return objTemp;
        }
        objTemp = new BrowsingUrlNode();
        try {// Last '/' removed.
            // One trailing '/' is removed unless the path is just '/': '/a/b/' becomes '/a/b' and
            // '/' stays '/'. An empty path makes charAt(-1) throw, so the method returns null for
            // it.
            if (1 != strUrlPath.length() && '/' == strUrlPath.charAt(strUrlPath.length() - 1)) {
                strTemp = strUrlPath.substring(0, strUrlPath.length() - 1);
            }
            else {
                strTemp = strUrlPath;
            }
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }
        catch (Exception e) {
            return null;
        }

        objTemp.path = strTemp;
        // The category is stored unchanged next to the trimmed path.
        objTemp.category = strVirusName;
        return objTemp;
    }

    /**
     * create new anti phishing url node.
     * 
     * @param strUrlPath
     *            the url path
     * @return the anti phishing url node
     */
    private AntiPhishingUrlNode createAntiPhishingUrlNode(String strUrlPath) {
        AntiPhishingUrlNode objTemp = null;
        String strTemp = null;
        if (strUrlPath == null) {
            return objTemp;
        }
        objTemp = new AntiPhishingUrlNode();
        try {// Last '/' removed.
            // Same trimming as createBrowsingUrlNode; the catch also covers
            // StringIndexOutOfBoundsException, so an empty path returns null here too.
            if (1 != strUrlPath.length() && '/' == strUrlPath.charAt(strUrlPath.length() - 1)) {
                strTemp = strUrlPath.substring(0, strUrlPath.length() - 1);
            }
            else {
                strTemp = strUrlPath;
            }
        }
        catch (IndexOutOfBoundsException e) {
            return null;
        }

        objTemp.path = strTemp;
        return objTemp;
    }

    /**
     * Finds the index entry for a domain.
     * 
     * @param strDomainName
     *            the domain name
     * @param lChecksum
     *            the checksum
     * @param objarrBrowsingProtectionIndexEntry
     *            the BP index entries
     * @param iUrlCount
     *            the number of filled entries
     * @return the index of the matching entry, or -1 if not present
     */
    private int findBrowsingEntry(String strDomainName, long lChecksum,
            BrowsingProtectionIndexEntry[] objarrBrowsingProtectionIndexEntry, int iUrlCount) {
        if (null == strDomainName
                || null == objarrBrowsingProtectionIndexEntry
                || 0 == objarrBrowsingProtectionIndexEntry.length
                || 0 == iUrlCount) {
            return -1;
        }
        // The search runs backward over the first iUrlCount slots and compares strings only after
        // a checksum match, so two domains with the same checksum are still told apart. When
        // nothing matches, iIndex ends at -1, which serves as the not-found value.
        int iIndex = iUrlCount - 1;

        while (iIndex >= 0) {
            if (null != objarrBrowsingProtectionIndexEntry[iIndex]
                    && lChecksum == objarrBrowsingProtectionIndexEntry[iIndex].checksum) {

                if (null != objarrBrowsingProtectionIndexEntry[iIndex].domain
                        && strDomainName.equals(objarrBrowsingProtectionIndexEntry[iIndex].domain)) {
                    return iIndex;
                }
            }
            --iIndex;
        }
        return iIndex;
    }

    /**
     * Finds the anti phishing index entry for a domain.
     * 
     * @param strDomainName
     *            the domain name
     * @param lDomainChecksum
     *            the checksum
     * @param objarrAntiPhishingDomainIndexEntry
     *            the anti phishing domain index entry
     * @param iDomainOccupiedCount
     *            the domain occupied count
     * @return the index of the matching entry, or -1 if not present
     */
    private int findAntiPhishingEntry(String strDomainName,
            long lDomainChecksum,
            UrlCacheRecord[] objarrAntiPhishingDomainIndexEntry, int iDomainOccupiedCount) {
        if (null == strDomainName
                || null == objarrAntiPhishingDomainIndexEntry
                || 0 == objarrAntiPhishingDomainIndexEntry.length
                || 0 == iDomainOccupiedCount) {
            return -1;
        }
        // Mirror of findBrowsingEntry: matches the checksum held in timestamp, then the domain
        // text held in url, and falls through to -1.
        int iIndex = iDomainOccupiedCount - 1;

        while (iIndex >= 0) {
            if (null != objarrAntiPhishingDomainIndexEntry[iIndex]
                    && lDomainChecksum == objarrAntiPhishingDomainIndexEntry[iIndex].timestamp) {

                if (null != objarrAntiPhishingDomainIndexEntry[iIndex].url
                        && strDomainName.equals(objarrAntiPhishingDomainIndexEntry[iIndex].url)) {
                    return iIndex;
                }
            }
            --iIndex;
        }
        return iIndex;
    }

    /**
     * Read the data from browsing data file to fill
     * BrowsingProtectionEntry[] structure by reading data from the file.
     * 
     * @param strFileWithPath
     *            Full file path with file name.
     * @return array of BrowsingProtectionEntry objects
     */
    private BrowsingProtectionEntry[] readBrowsingProtectionEntries(String strFileWithPath) {

        FileInputStream objFIS = null;
        DataInputStream objDIS = null;

        BrowsingProtectionEntry[] objarrWSBrowsingProtectionEntry = null;
        if (null == strFileWithPath) {
            return null;
        }
        try {
            objFIS = new FileInputStream(strFileWithPath);
            objDIS = new DataInputStream(objFIS);

            byte[] byarrTemp = null;

            // The file starts with 8 bytes read as they are, with no 88-byte header: a four-byte
            // checksum, then a four-byte record count.
            byarrTemp = new byte[8];
            int iRet = objDIS.read(byarrTemp, 0, 8);
            if (iRet != 8) {
                return null;
            }

            byte[] byarrChecksum = new byte[4];
            byarrChecksum[0] = byarrTemp[0];
            byarrChecksum[1] = byarrTemp[1];
            byarrChecksum[2] = byarrTemp[2];
            byarrChecksum[3] = byarrTemp[3];

            long lChecksum = ByteConverter.bytesToLong(byarrChecksum);

            byte byarrRecordCOunt[] = new byte[4];

            byarrRecordCOunt[0] = byarrTemp[4];
            byarrRecordCOunt[1] = byarrTemp[5];
            byarrRecordCOunt[2] = byarrTemp[6];
            byarrRecordCOunt[3] = byarrTemp[7];

            long lTotalRecordCount = ByteConverter.bytesToLong(byarrRecordCOunt);

            // A count of zero or less rejects the file; the count also sizes the entry array.
            if (0 >= lTotalRecordCount) {
                return null;
            }

            objarrWSBrowsingProtectionEntry = new BrowsingProtectionEntry[(int) lTotalRecordCount];

            int iCount = 0;
            long lCalculatedChecksum = 0x00;
            int iOffset = 0;
            do {
                iOffset = 0;
                // Records are 252 bytes, read ten at a time: a 50-byte category, a 200-byte URL
                // and 2 bytes that are skipped.
                byarrTemp = new byte[10 * 252];

                iRet = objDIS.read(byarrTemp, 0, byarrTemp.length);
                if (-1 == iRet) {
                    break;
                }
                // Only whole records within the bytes read are processed; a full read of 2520
                // bytes gives ten records.
                iRet = iRet / 252;
                for (int iLoop = 0; iLoop < iRet; iLoop++) {
                    objarrWSBrowsingProtectionEntry[iCount] = new BrowsingProtectionEntry();

                    // Category bytes are shifted back by 60 up to the first zero byte; bytes from
                    // that zero onward are left as they are.
                    for (int iLoop1 = iOffset; iLoop1 < (iOffset + 50); iLoop1++) {
                        if (0x00 == byarrTemp[iLoop1]) {
                            break;
                        }
                        byarrTemp[iLoop1] = (byte) (byarrTemp[iLoop1] - 60);
                    }

                    objarrWSBrowsingProtectionEntry[iCount].category = new String(
                            byarrTemp, iOffset, 50).trim();

                    // The checksum is a plain sum over all 200 URL bytes as stored, taken before
                    // the shift below changes them, using ByteConverter's value for each single
                    // byte.
                    for (int iLoop1 = iOffset + 50; iLoop1 < (iOffset + 50 + 200); iLoop1++) {
                        lCalculatedChecksum += ByteConverter
                                .bytesToLong(new byte[] { byarrTemp[iLoop1] });
                    }

                    // URL bytes are shifted back by 3 up to the first zero byte, and trim then
                    // drops the padding.
                    for (int iLoop1 = (iOffset + 50); iLoop1 < (iOffset + 50 + 200); iLoop1++) {
                        if (0x00 == byarrTemp[iLoop1]) {
                            break;
                        }
                        byarrTemp[iLoop1] = (byte) (byarrTemp[iLoop1] - 3);
                    }

                    objarrWSBrowsingProtectionEntry[iCount].url = new String(
                            byarrTemp,
                            (iOffset + 50),
                            200).trim();

                    iCount++;
                    // iOffset advances by 252, skipping the two trailing bytes of each record.
                    iOffset += 50 + 200 + 2;
                }

            } while (iCount < lTotalRecordCount);
            // The sum is compared with the stored checksum only after all records are read; a
            // mismatch gives null.
            if (lCalculatedChecksum != lChecksum) {
                return null;
            }
        }// try
        catch (Exception ex) {
            objarrWSBrowsingProtectionEntry = null;
        }
        finally {
            try {
                if (null != objDIS) {
                    objDIS.close();
                }
                if (null != objFIS) {
                    objFIS.close();
                }
            }
            catch (Exception ex) {
                // A failure while closing also discards the entries.
                objarrWSBrowsingProtectionEntry = null;
            }
        }
        return objarrWSBrowsingProtectionEntry;
    }

    /**
     * Returns the sorted anti phishing domains read from apshdata.dat.
     * 
     * @param strFilePath
     *            Full file path.
     * @return UrlCacheRecord array
     */
    UrlCacheRecord[] getAntiPhishingDomains(String strFilePath) {
        UrlCacheRecord[] objarrAntiPhishingDomainIndexEntry = null;
        if (null == strFilePath) {
            return objarrAntiPhishingDomainIndexEntry;
        }
        // A missing trailing '/' is added, so an empty path becomes '/'.
        if (0 == strFilePath.length()
                || '/' != strFilePath.charAt(strFilePath.length() - 1)) {
            strFilePath = strFilePath.concat("/");
        }
        String strFileWithPath = strFilePath.concat("apshdata.dat");

        FileInputStream objFIS = null;
        DataInputStream objDIS = null;
        int iUrlIndexEntryCount = 0;
        LinkedList<AntiPhishingUrlEntry> objLinkedList = null;
        try {
            objFIS = new FileInputStream(strFileWithPath);
            objDIS = new DataInputStream(objFIS);

            // The first 20 bytes form a header whose bytes are nibble-swapped; of them only the
            // four-byte signature and the four-byte record count that follows are used.
            byte[] byarrTemp = new byte[20];

            int iRet = objDIS.read(byarrTemp, 0, 20);
            if (iRet != 20) {
                return objarrAntiPhishingDomainIndexEntry;
            }

            byarrTemp = swapNibbles(byarrTemp);
            if (null == byarrTemp) {
                return objarrAntiPhishingDomainIndexEntry;
            }

            byte byarrSignature[] = new byte[4];
            System.arraycopy(byarrTemp, 0, byarrSignature, 0, byarrSignature.length);

            if (false == isValidSignature(byarrSignature)) {
                return objarrAntiPhishingDomainIndexEntry;
            }

            byte byarrNumOfRecords[] = new byte[4];
            System.arraycopy(byarrTemp, 4, byarrNumOfRecords, 0, byarrNumOfRecords.length);
            long lNoOfItems = ByteConverter.bytesToLong(byarrNumOfRecords);

            // A record count of zero or less gives null.
            if (0 >= lNoOfItems) {
                return objarrAntiPhishingDomainIndexEntry;
            }
            // Parse Urls
            objLinkedList = new LinkedList<AntiPhishingUrlEntry>();
            AntiPhishingUrlEntry objWsAntiPhishingUrlEntry = null;
            int iCount = 0;
            int iOffset = 0;

            do {
                iOffset = 0;
                // Records are 528 bytes, read ten at a time; after the nibble swap only the first
                // 256 bytes of each are taken as URL text.
                byarrTemp = new byte[10 * 528];
                iRet = objDIS.read(byarrTemp, 0, byarrTemp.length);
                if (-1 == iRet) {
                    break;
                }

                byarrTemp = swapNibbles(byarrTemp);
                if (null == byarrTemp) {
                    objarrAntiPhishingDomainIndexEntry = null;
                    return null;
                }

                iRet = iRet / 528;
                for (int iLoop = 0; iLoop < iRet; iLoop++) {
                    String strTemp = new String(byarrTemp, iOffset, 256).trim();

                    // A URL that fails to parse is dropped but still counts toward the record
                    // count, so the list can be shorter than the count read.
                    objWsAntiPhishingUrlEntry = parseAntiPhishingUrl(strTemp);

                    if (null != objWsAntiPhishingUrlEntry) {
                        objLinkedList.add(objWsAntiPhishingUrlEntry);
                    }

                    iOffset += 528;
                    iCount++;
                }

            } while (iCount < lNoOfItems);
        }// try
        catch (Exception ex) {
            // Any exception while reading returns null at once; finally still closes the streams.
            return null;
        }
        finally {
            try {
                if (null != objDIS) {
                    objDIS.close();
                }
                if (null != objFIS) {
                    objFIS.close();
                }
            }
            catch (Exception ex) {
                objLinkedList = null;
            }
        }
        if (null == objLinkedList) {
            return null;
        }

        // The index array is sized to the parsed URLs, the most domains possible;
        // buildAntiPhishingIndex packs the distinct domains at its front and returns their number.
        objarrAntiPhishingDomainIndexEntry = new UrlCacheRecord[objLinkedList.size()];

        iUrlIndexEntryCount = buildAntiPhishingIndex(
                objLinkedList,
                objarrAntiPhishingDomainIndexEntry);

        if ((0 == iUrlIndexEntryCount)
                || (null == objarrAntiPhishingDomainIndexEntry)) {
            return null;
        }
        // The sort keeps only those filled slots, so the returned array holds one record per
        // domain.
        objarrAntiPhishingDomainIndexEntry = sortAntiPhishingIndex(objarrAntiPhishingDomainIndexEntry,
                iUrlIndexEntryCount);
        if (null == objarrAntiPhishingDomainIndexEntry) {
            objarrAntiPhishingDomainIndexEntry = null;
        }
        return objarrAntiPhishingDomainIndexEntry;
    }

    /**
     * Swaps the nibbles.
     * 
     * @param byarrBlock
     *            the byte array
     * @return the byte[] array
     */
    private byte[] swapNibbles(byte[] byarrBlock) {

        if (null == byarrBlock) {
            return null;
        }

        int iTemp = 0;
        // Each byte has its high and low four bits exchanged in place, so 0xA5 becomes 0x5A; the
        // same array is returned, and swapping twice gives the original bytes back.
        for (int iLoop = 0; iLoop < byarrBlock.length; iLoop++) {
            // Masking with 0xFF first stops the sign of a negative byte from spreading into the
            // shift.
            iTemp = (byarrBlock[iLoop] & 0xFF) >> 4;
            byarrBlock[iLoop] = (byte) ((byarrBlock[iLoop] & 0xFF) << 4);
            byarrBlock[iLoop] = (byte) (byarrBlock[iLoop] | iTemp);
        }
        return byarrBlock;
    }

    /**
     * Checks if the file has valid signature.
     * 
     * @param byarrSignature
     *            the byte array with four bytes of signature
     * @return true, if is validly formed
     */
    private boolean isValidSignature(byte[] byarrSignature) {

        boolean bRet = false;

        if (null == byarrSignature || 4 != byarrSignature.length) {
            return true;
        }

        // Each of the four bytes must equal its fixed value; any mismatch leaves the result false.
        if (byarrSignature[0] == (byte) 0x51 && byarrSignature[1] == (byte) 0x48
                && byarrSignature[2] == (byte) 0x41 && byarrSignature[3] == (byte) 0x50) {
            bRet = true;
        } 

        return bRet;
    }

    /**
     * Parses the anti phishing url and creates the object.
     * 
     * @param strUrl
     *            the URL in string form
     * @return the anti phishing url entry object
     */
    private AntiPhishingUrlEntry parseAntiPhishingUrl(String strUrl) {
        AntiPhishingUrlEntry objWSAntiPhishingUrlEntry = null;

        if (null == strUrl) {
            return null;
        }
        objWSAntiPhishingUrlEntry = new AntiPhishingUrlEntry();
        try {
            ParsedUrl objQHURL = new ParsedUrl(strUrl);
            objWSAntiPhishingUrlEntry.domain = objQHURL.host;
            objWSAntiPhishingUrlEntry.path = objQHURL.path;

            // A path of at most one character, such as '' or '/', marks the entry as covering the
            // whole domain; '/x' does not.
            if (1 >= objWSAntiPhishingUrlEntry.path.length()) {
                objWSAntiPhishingUrlEntry.wholeDomain = true;

            }
            else {
                objWSAntiPhishingUrlEntry.wholeDomain = false;
            }

        }
        catch (Exception ex) {
            // Any exception from parsing or from reading the path gives null, and
            // getAntiPhishingDomains then skips that record.
            objWSAntiPhishingUrlEntry = null;
        }

        return objWSAntiPhishingUrlEntry;
    }

}
