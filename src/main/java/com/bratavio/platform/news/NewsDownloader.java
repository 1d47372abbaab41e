/*
 * Keeps one shared Messenger over a news folder and an engine folder under the app's data root. It
 * seeds the news folder from the bundled assets and downloads news files from the messenger URLs
 * when an update is checked. All state lives in static fields: checkForNewsUpdate and
 * loadDefaultNews rebuild messenger, state and lastStatus, while getNews2 and getShowAllLink2
 * reuse them through getMessenger, which creates a Messenger only when none exists. Each Messenger
 * call gets a fresh MessengerStatus, which is logged afterwards. updateRequested makes the next
 * load or check fetch the news and raise the prompt even when nothing new arrived.
 */
package com.bratavio.platform.news;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.messenger.Messenger;
import com.bratavio.messenger.MessengerStatus;
import com.bratavio.messenger.MessengerStatusCode;
import com.bratavio.messenger.News;
import com.bratavio.messenger.State;
import com.bratavio.miscapi.LinkInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.PrefsUtil;
import com.bratavio.scan.ondemand.UpdateEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The Manager class for news module. Loads the news shipped with the application into the messenger,
 * downloads news updates and prompts the user when news is updated.
 * On network change, news update is checked once the alarm interval has passed since the last check.
 *
 */
public final class NewsDownloader implements MessageHandler,MessengerStatusCode {
        
     /**
      * Shared by all static methods; it is replaced on each checkForNewsUpdate or loadDefaultNews
      * and lazily created by getMessenger.
      */
     private static Messenger messenger;
     /**
      * Status object for the most recent Messenger call; a new one is made before each call so
      * that an earlier code does not carry over.
      */
     private static MessengerStatus lastStatus;
     /**
      * Passed to getFileNamesToDownload, isNewsUpdateAvailable and updateNews, and recreated
      * together with each new Messenger.
      */
     private static State state;
     /**
      * Last news returned by the messenger; checkForNewsUpdate returns it only when an update was
      * applied or requested.
      */
     private static News currentNews;
     private static  NewsDownloader instance;
     
    
     /**
      * This path is built when the class loads, so Main.appContext must be set before
      * NewsDownloader is first used. Example: a data folder "/data/data/<package>/" gives
      * "/data/data/<package>/news/", with a trailing separator.
      */
     private static String newsDirectory = FileEntry.getDataRoot() + "news" + File.separator;
     /**
      * Engine folder handed to Messenger and LinkInfo, built at class load in the same way as
      * newsDirectory.
      */
     private static String engineDirectory = FileEntry.getDataRoot() + "engine" + File.separator;
     /**
      * Set by NewsFacade.requestUpdate and cleared by whichever of loadDefaultNews or
      * checkForNewsUpdate first finds it true, which forces that call to fetch the news and
      * prompt.
      */
     static boolean updateRequested = false;
     
     private NewsDownloader()  {
     }

         /**
          * Lazy singleton; the instance carries no state of its own, since every field is static.
          */
         public static  NewsDownloader getInstance() {
       
         if (instance == null) {
            instance = new NewsDownloader();
             }
            return instance;
         }

/**
 * Tries every file name against every messenger URL, so a later successful fetch overwrites an
 * earlier copy of the same file. Each pair is first probed with isUrlReachable and then fetched
 * with getBytes, and failures are printed before the loop moves on. Example: URLs {a, b} and files
 * {x} give the requests a/x and then b/x.
 */
private static void downloadNewsFiles(String[] filesToDownload) 
{
	
	byte[] byteArray = null;	

	try 
	{					
		CommunicationManager objConnect = new CommunicationManager(); 
		// Built over the engine folder; a null or empty URL list skips all downloads and leaves a
		// log entry.
		LinkInfo link = new LinkInfo(engineDirectory);
		String[] newsUrlPath = link.GetMessengerUrl();

        if (newsUrlPath == null || newsUrlPath.length <= 0)
        {
                Logger.log("MESSENGER", 3,
                                "LinkInfo.getMessengerUrls returned no" +
                                " valid links.");
        }else 
        {

		
		  for (int count = 0; count < newsUrlPath.length; count++) 
          {
		  for (int i = 0 ;i < filesToDownload.length;i++) 
	      {
			  // Reset so that a failure on this pair is not masked by bytes left over from the
			  // previous file.
			  byteArray = null;
			try
			{
			    String uri = newsUrlPath[count] + File.separator + filesToDownload[i];
			
			    // The probe is a separate HTTP request made before getBytes; an unreachable pair
			    // is skipped without touching the file on disk.
			    boolean reachable = isUrlReachable(uri);

				
			    if(!reachable)
			    {
				continue;
			    }
		
			    else{				
				    byteArray = objConnect.getBytes(uri,null);				
			        }
			 }catch(Exception ex)
			 {
			    ex.printStackTrace();
			 }
                if(byteArray != null)
                {
                // The file name comes from the messenger, so it is checked against the news folder
                // before anything is written.
                String outFileName = newsDirectory + File.separator + filesToDownload[i];
                File file = new File(outFileName);
				FileOutputStream outputStream = null;
                try
				{
					// Canonical paths resolve '..' segments and links, so a name such as ../x is
					// logged and skipped instead of being written outside the folder.
					if (!isInsideNewsDirectory(file))
					{
						Logger.log("MESSENGER", 5,
								"News file name points outside the news directory: " + filesToDownload[i]);
						continue;
					}
					// Opening with append set to false truncates any existing file, so its
					// contents are replaced by the downloaded bytes.
					outputStream = new FileOutputStream(file, false);
					outputStream.write(byteArray);
                    outputStream.close();
				} catch(Exception error)
				{
                    try {
					Logger.log("MESSENGER", 5,
							"Error in writing news file to news directory.", error);
                    }catch(Exception e)
                    {
                    		e.printStackTrace();
                    }
				}
			}
		}		
    }
   }
  }catch(Exception e)
  {
      e.printStackTrace();
  }
 
}

/**
 * The separator appended to the base stops a sibling folder such as newsx from passing the prefix
 * test: ".../newsx/a" does not start with ".../news/".
 */
private static boolean isInsideNewsDirectory(File file) throws IOException
{
    String base = new File(newsDirectory).getCanonicalPath() + File.separator;
    return file.getCanonicalPath().startsWith(base);
}

/**
 * Returns true only when an active network is connected and a request to the URI answers 200. Any
 * other code, such as a redirect or 404, or an IOException gives false, and once a connection has
 * been opened it is disconnected in finally.
 */
private static boolean isUrlReachable(String uri )	
{	
//    this code to check connectivity
    ConnectivityManager cm = (ConnectivityManager) Main.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo tempInfo = cm.getActiveNetworkInfo();
    if(tempInfo != null && tempInfo.isConnected())
    {
		boolean reachable = false;
		HttpURLConnection con = null;
		try
		{				
		    con = (HttpURLConnection)new URL(uri).openConnection();
		    con.setRequestProperty("User-Agent","Android Application");
		    con.setRequestProperty("Connection","close");
		    // Only the connect phase is limited, to 30 seconds; no read timeout is set here.
		    con.setConnectTimeout(30000);
		    con.connect();
		    int responseCode = con.getResponseCode();
		    reachable=(responseCode == 200);
		    
		 }catch(IOException e){
		    
		    Log.e("Tabsec", e.getMessage());
		    
		 }finally{
		    if(con != null)
		    {
		        con.disconnect();
		    }
		 }
		return reachable;
    }
    else
    {
	 return false;
    }
 }




/**
 * Goes through getMessenger, which resets lastStatus, so the status passed in belongs to this call
 * alone.
 */
static String getShowAllLink2(){	
    
         String link = getMessenger().getShowAllLink(lastStatus) ;	
                
	return link;
	
 }

 /**
  * Also stores the result in currentNews, which checkForNewsUpdate shares.
  */
 static News getNews2(){      
     
         currentNews = getMessenger().getNews(lastStatus);
        
     	return currentNews;
     }
 /**
  * Copies each file listed in the news asset folder into the news directory, creating that
  * directory first if it is missing, and then builds a fresh Messenger over it. Only when
  * updateRequested is set does it fetch the news, announce it through NewsEvents and show the
  * prompt if the saved visited flag is false.
  */
 static void loadDefaultNews(){
     String[] defultNewsList = null ;
     String newsName = "news";
     AssetManager assetManager = Main.appContext.getAssets();
          
         File  newsDirectoyFile = new File(newsDirectory);
        
         if(!newsDirectoyFile.exists())
         {
             // mkdir creates only the last level, so the data root must already exist.
             newsDirectoyFile.mkdir();
           
         }
         try {
                
                defultNewsList = assetManager.list(newsName);
             } catch (IOException e) {
                   Logger.log("MESSENGER", 5, e.getMessage(), e);
               }
        
        
         for(int i = 0 ; i < defultNewsList.length; i++){
            try {
                    // Each asset is copied on its own, so a failed copy is logged and the
                    // remaining copies still run.
                    PrefsUtil.copyAssetFile(newsName+File.separator+defultNewsList[i], newsDirectory+defultNewsList[i]);
                 } catch (Exception e) 
                 {
                      Logger.log("MESSENGER", 5, e.getMessage(), e);
                  }
          }
         
           Logger.log("MESSENGER", 3,
                    "Checking whether any news update is available.");

            state = new State();
            lastStatus = new MessengerStatus();
            // The constructor fills lastStatus, which is logged and then replaced so that later
            // calls start from a fresh status.
            messenger = new Messenger(newsDirectory, engineDirectory, lastStatus);           
            Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
             
           
            lastStatus = new MessengerStatus();  
          if( updateRequested == true){  
            updateRequested = false;
            lastStatus = new MessengerStatus();
            currentNews = messenger.getNews(lastStatus);
             Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
             // Code 1 only adds a success log line; the prompt check below runs whatever the code.
             if(lastStatus.code == 1){
                         Logger.log("MESSENGER", 3, "Default News shown successfully");
                                 }    
             try
             {
                 if(currentNews != null)
                 {
                                 NewsEvents.getInstance().handle(45, null);
                                 NewsFacade newsFacade = new NewsFacade();
                                  // Unlike checkForNewsUpdate, this path prompts only when the
                                  // saved visited flag is false.
                                  if(!newsFacade.isNewsVisited())
                                  {
                                        newsFacade.showNewsPrompt();
                                  }
                           }

                         }catch(Exception e)
                         {
                             e.printStackTrace();
                         }  
                 }         
        }
  /**
   * Resets lastStatus on every call. A Messenger is created only when none exists, and its
   * construction status is then logged and replaced with a fresh one.
   */
  private static Messenger getMessenger() {
	       lastStatus = new MessengerStatus();

	    if(messenger == null){
	      state = new State();
	      messenger = new Messenger(newsDirectory, engineDirectory, lastStatus);
	      Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
	      lastStatus =  new MessengerStatus();
	    }
	    return  messenger;
	}
 	
	/**
	 * Called from NewsUpdateTask's background work and from handle. It downloads the files the
	 * messenger names, asks whether an update is available and, if one is, downloads again and
	 * applies it with updateNews. The current news is returned only when updateNews succeeded or
	 * an update was requested; otherwise it returns null, which NewsUpdateTask treats as nothing
	 * new.
	 */
	static  News checkForNewsUpdate()
	{
              News news = null;
		Logger.log("MESSENGER", 3,
					"Checking whether any news update is available.");
		 
		   state = new State();
		   lastStatus = new MessengerStatus();
		    messenger = new Messenger(newsDirectory, engineDirectory, lastStatus);
		   Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
		   lastStatus =  new MessengerStatus();
		   String[] filesToDownload = messenger.getFileNamesToDownload(state, lastStatus);
		   if (filesToDownload == null)
		   {
			 Logger.log("MESSENGER", 5,
					"No files found to be downloaded");
		   }	
		   else{
		                      	   
			// This first download happens before the update check, whatever the outcome of that
			// check.
			downloadNewsFiles(filesToDownload);
							
			}
				 
		   boolean updateAvailable = false;
		   String[] filesToDownloadWithLinks;
		   lastStatus =  new MessengerStatus();
		   if (messenger.isNewsUpdateAvailable(state, lastStatus)) {
			  Logger.log("MESSENGER", 3,
					"News update is available.");					
			 lastStatus = new MessengerStatus();
			 // The file list is requested again after the availability check, and those files are
			 // downloaded in a second pass.
			 filesToDownloadWithLinks = messenger.getFileNamesToDownload(state, lastStatus);
			 Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
			 if (filesToDownloadWithLinks == null) 
                          {
				Logger.log("MESSENGER", 5,
						"No files found to be downloaded");
                            
			  } else 
                          {
				downloadNewsFiles(filesToDownloadWithLinks);
			  }

			   Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
			   lastStatus = new MessengerStatus();
			   // updateAvailable holds the result of updateNews, so an update that is found but
			   // fails to apply leaves it false, and unless an update was requested no news is
			   // returned.
			   updateAvailable = messenger.updateNews(state, lastStatus);
			 Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
			if (!updateAvailable)
			{
				Logger.log("MESSENGER",
						5, "Failed to update new available news.");
			} 
			}else{
			    Logger.log("MESSENGER", 3, "No news update available.");         
                            
                        }
                // Example: with no update available but requestUpdate called, updateAvailable is
                // false and updateRequested is true, so the news is fetched, the prompt is shown
                // and the flag is cleared.
                if(updateAvailable == true || updateRequested == true ){    
                    updateRequested = false;
                    lastStatus = new MessengerStatus();
                    currentNews = messenger.getNews(lastStatus);
                    Logger.log("MESSENGER", 1, "MessengerStatusCode : "+lastStatus.code +"Description : "+lastStatus.description );
                if(lastStatus.code == 1){
                            Logger.log("MESSENGER", 3, "News downloaded successfully");
                                    }
                    try
                    {
                     if(currentNews != null){
                            NewsEvents.getInstance().handle(45, null);
                            NewsFacade newsFacade = new NewsFacade();
                            // Here the prompt is shown without checking the visited flag.
                            newsFacade.showNewsPrompt();
                                    }
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                    news = currentNews;                    
                }
                
                 return news;
           }


	/**
	 * Returns status 2 for every code; only code 35, logged as a network change, triggers any
	 * work.
	 */
	@Override
	public int handle(int messageCode, Object msgData) {
		int status = 2;

		switch (messageCode) {
		case 35:
			  Logger.log("MESSENGER", 3, "Network Changed");
		        final String CurrentNetworkType = CommunicationManager.getNetworkType();
		        if (CurrentNetworkType != "NETWORK_NOT_CONNECTED") {
		            long triggeredTime = System.currentTimeMillis();
		            UpdateEngine activeUpdateEngine = UpdateEngine.getInstance();
		            long lastCheckTime = activeUpdateEngine.getLastCheckTime();
		            long alarmTriggerTime = activeUpdateEngine.getAlarmTriggerTime();

                                    // Example: with the last check at 1,000,000 ms, an interval of
                                    // 3,600,000 ms and now at 4,700,000 ms, the gap is 3,700,000 >
                                    // 3,600,000, so a check runs synchronously on the thread that
                                    // delivered the message; a gap exactly equal to the interval
                                    // does not start one.
                                    if ((triggeredTime - lastCheckTime) > alarmTriggerTime) {
                                    checkForNewsUpdate();
				}
			}
		break;
		}

		return status;
	}
}
