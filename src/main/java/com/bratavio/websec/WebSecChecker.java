package com.bratavio.websec;

import android.content.Context;

import com.commtouch.sdk.Category;
import com.commtouch.sdk.ConnectionException;
import com.commtouch.sdk.CturlfException;
import com.commtouch.sdk.Cturlfsdk;
import com.commtouch.sdk.HttpException;
import com.commtouch.sdk.ILog;
import com.commtouch.sdk.IPersistentAccess;
import com.commtouch.sdk.ProtocolException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;

class WebSecChecker {
	
	private static String cacheFileName = "cache.dat";

	private WebCategoryMapping cache;

	private DashboardLabels config = null;

	private String filePath;

	private boolean loaded = false;

	private Cturlfsdk sdk;
	
	/**
	 *  Wraps cache file.
	 */
	private IPersistentAccess persistentAccess = null;
	
	/**
	 * To log (disabled). 
	 */
	private final ILog log = new CheckerLogAdapter(this);
	
	private Context context;
	
	/**
	 * Constructor of WebSecChecker. Initializes the persistent access wrapper
	 * and the SDK.
	 */
	WebSecChecker(Context context) {
		this.context = context;
		persistentAccess = new ContextFileAccess(this.context);
		sdk  = new Cturlfsdk();
	}

	/**
	 * Loads the category mapping and the wccnf.dat configuration, then
	 * initializes the SDK with the license information and loads its cache.
	 * 
	 * @param sPath
	 *            : the path of directory for loading the mapping and
	 *            configuration files.
	 * @return true if loading succeeded else false.
	 */
	boolean load(String sPath) {
		boolean bRetVal = false;
		if (sPath != null) {

			filePath = sPath;

			// Reads the web category mapping.
			ParentalControlStore webCatStore = new ParentalControlStore();
			cache = webCatStore.readWebCategoryMapping(sPath);

			if (cache != null) {
				// Reads the wccnf.dat file.
				DashboardLabels objDashboardLabels = readConfig(filePath);

				// if the configuration is not loaded sets loaded as false
				if (objDashboardLabels != null
						&& objDashboardLabels.licenseKey != null
						&& objDashboardLabels.serverAddress != null) {
					
					if (!loaded) {
						this.config = objDashboardLabels;
					} else if (this.config == null
							|| this.config.licenseKey == null
							|| this.config.serverAddress == null) {
						this.config = objDashboardLabels;
						loaded = false;
					} else if (this.config.licenseKey.equalsIgnoreCase(objDashboardLabels.licenseKey)
							&& this.config.serverAddress.equalsIgnoreCase(objDashboardLabels.serverAddress)) {
						// Intentionally ignored
					} else {
						this.config = objDashboardLabels;
						loaded = false;
					}

					if (loaded) {
						// No more changes in last configuration information.
						return true;
					}
					
					// Initializes the SDK with the configuration.
					try {
						// Name-Value pair format
						String sString = "LicenseKey=" + this.config.licenseKey
								+ ";ServerAddress=" + this.config.serverAddress 
								+ ";WebSecCacheMaxEntries=" + String.valueOf(25);
						
						sdk.init(sString, persistentAccess, log);
						loaded = true;
						bRetVal = true;
					} catch (CturlfException e) {
						loaded = false;
						return bRetVal;
					} catch (IllegalArgumentException e1) {
						loaded = false;
						return bRetVal;
					} catch (Exception e2) {
						loaded = false;
						return bRetVal;
					}
					
					try {
						// if cache file does not exist in application folder
						File objFile = context.getFileStreamPath(cacheFileName);
						if (objFile != null && !objFile.exists()) {
							return true;
						}

					} catch (Exception e) {
						return bRetVal;
					}
					
					try {
						if (sdk != null) {
							sdk.loadWebSecCache();
						}
					} catch (Exception e) {
						// Intentionally ignored
					}
					bRetVal = true;
				} else {
					loaded = false;
					bRetVal = true;
				}
			}
		}
		return bRetVal;
	}
	
	/**
	 * Saves the SDK cache and releases all the internal variables.
	 * 
	 * @return true, or false if saving the cache failed.
	 */
	boolean release() {
		try {
			if (sdk != null) {
				sdk.saveWebSecCache();
			}
		} catch (Exception e) {
			return false;
		}
		
		if (cache != null && cache.entries != null) {
			for (int iIndex = 0; iIndex < cache.entries.length; iIndex++) {
				if (null != cache.entries[iIndex]) {
					cache.entries[iIndex].name = null;
					cache.entries[iIndex].description = null;
					cache.entries[iIndex] = null;
				}
			}
			cache.entries = null;
		}
		cache = null;
		return true;
	}
	
	/**
	 * Classifies a URL and returns the Category Mapping sub array containing
	 * the corresponding mapping.
	 * 
	 * @param sUrl
	 *            : the URL to be classified.
	 * @return Category mapping array of integer containing the respective
	 *         mapping else null.
	 */
	int[] classifyUrl(String sUrl) {
		
		// Validate whether input url is not null.
		// The mapping and dashboard labels should be loaded before checking URL.
		if (null == sUrl || null == sdk) {
			return null;
		}
		
		if (!loaded) {
			return null;
		}
		
		int iRetValue = -1;
		int[] iRetCategories = null;
		ArrayList<Category> resultset = null;
		
		try {
			// Retries while the SDK reports the category as unknown.
			for (int iSpinCount = 0; iSpinCount < 30; iSpinCount++) {
				resultset = sdk.classifyUrl(sUrl);

				if (resultset == null) {
					break;
				}

				iRetValue = resultset.get(0).getCategory();

				if (Category.CATEGORY_UNKNOWN != iRetValue) {
					break;
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException iException) {
				} catch (Exception exception) {
				}
			}

			if (resultset == null || 0 == resultset.size()) {
				return null;
			}

			int[] iRetCats = new int[resultset.size()];
			for (int in = 0; in < iRetCats.length; in++) {
				iRetCats[in] = -1;
			}
			int iCatsCount = 0;
			int iIndex = 0;

			// Collects the distinct mapped categories.
			for (Category category : resultset) {

				int iCategory = category.getCategory();
				iRetValue = mapCategory(iCategory);

				if (-1 != iRetValue) {
					for (iIndex = 0; iIndex < iCatsCount; iIndex++) {
						if (iRetValue != iRetCats[iIndex]) {
							continue;
						}
						break;
					}
					if (iIndex == iCatsCount) {
						iRetCats[iCatsCount] = iRetValue;
						iCatsCount++;
					}
				}
			}

			iRetCategories = new int[iCatsCount];
			for (int iIndex1 = 0; iIndex1 < iCatsCount; iIndex1++) {
				iRetCategories[iIndex1] = iRetCats[iIndex1];
			}
		} catch (MalformedURLException e) {
			iRetCategories = null;
		} catch (HttpException e) {
			iRetCategories = null;
		} catch (ConnectionException e) {
			iRetCategories = null;
		} catch (ProtocolException e) {
			iRetCategories = null;
		} catch (CturlfException ce) {
			iRetCategories = null;
		}catch (Exception e) {
			iRetCategories = null;
		}
		
		return iRetCategories;
	}
	
	/**
	 * Iterates the Category Mapping till the matching mapping is found
	 * and then returns the corresponding mapping.
	 * 
	 * @param iCategory
	 *            : the SDK category to be mapped.
	 * @return the mapped category id else -1.
	 */
	private int mapCategory(int iCategory) {
		
		int iRetValue = -1;
		if (cache != null && cache.entries != null) {
			for (int iIndex = 0; iIndex < cache.count; iIndex++) {
				
				if ((null == cache.entries[iIndex])){
					continue;
				}
				
				for (int iRealIndex = 0; 
						iRealIndex < cache.entries[iIndex].idCount; iRealIndex++) {
					
					if (null != cache.entries[iIndex].ids) {
						if (iCategory == cache.entries[iIndex].ids[iRealIndex]) {
							return cache.entries[iIndex].categoryId;
						}
					}
				}
			}
		}
		return iRetValue;
	}

	/**
	 * Reads the License file (wccnf.dat) and returns its object. Validates the
	 * header by calculating the checksum of the body and decrypts the body
	 * (ServerAddress, LicenseKey).
	 * 
	 * @param sPath
	 *            the path location of the configuration file.
	 * @return the configuration object.
	 */
	private DashboardLabels readConfig(String sPath) {
		if (sPath == null) {
			return null;
		}
		
		// Reads the wccnf.dat file
		DashboardLabels objLabels;
		FileInputStream objFIS = null;
		DataInputStream objDIS = null;
		
		try {
			// Open the file.
			objFIS = new FileInputStream(sPath.concat("wccnf.dat"));
			objDIS = new DataInputStream(objFIS);
			objLabels = new DashboardLabels();

			// Read the header of the file. (88 bytes of header)
			byte[] bHeader = new byte[88];

			// If File is corrupted.
			if (objDIS.read(bHeader, 0, 88) != 88) {
				return null;
			}
			
			/*
			 * Calculate CRC of the file. (360 bytes)
			 */
			long crcResult = 0xffffffffL;
			Crc32 crc32 = new Crc32();
			byte[] bBuffer = new byte[360];

			int iBytesRead = objDIS.read(bBuffer, 0, 360);

			// If File is corrupted.
			if (iBytesRead != 360) {
				return null;
			}
			
			crcResult = crc32.update(bBuffer, iBytesRead, crcResult);
			crcResult = crcResult ^ 0xffffffffL;

			// Decrypt the byte buffer after calculation. (360 bytes)
			bBuffer = XorCipher.decrypt(bBuffer, 0xA7);

			// Server Address.
			objLabels.serverAddress = new String(bBuffer, 0, 260).trim();

			// License key. 
			objLabels.licenseKey = new String(bBuffer, 260, 100).trim();

			return (HeaderValidator.isValidHeader(bHeader, crcResult)) ? 
					objLabels : null;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (objDIS != null) {
					objDIS.close();
				}
				if (objFIS != null) {
					objFIS.close();
				}
			} catch (Exception e) {
			}		
		}
	}
	
    private class ContextFileAccess implements IPersistentAccess {
    	
    	private Context context = null;
    	
    	public ContextFileAccess(Context _context) {
    		context = _context;
    	}
		
		@Override
		public boolean deleteData(String identName){
			return context.deleteFile(identName);
		}

		@Override
		public Date lastModified(String identName){
			Date dateObj = null;
			File fileObj = context.getFileStreamPath(identName);
			if(fileObj != null){
				long lastModTime = fileObj.lastModified();
				dateObj = new Date(lastModTime);
			}
			return dateObj;
		}

		@Override
		public InputStream openInput(String identName) throws IOException{
			return context.openFileInput(identName);
		}

		@Override
		public OutputStream openOutput(String identName) throws IOException{
			return context.openFileOutput(identName, Context.MODE_PRIVATE);
		}
    }
}
