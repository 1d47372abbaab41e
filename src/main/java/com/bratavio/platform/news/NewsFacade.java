package com.bratavio.platform.news;

import android.content.Intent;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.messenger.News;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;

/**
 * The Facade class for the news module. It controls communication between various components of the news module. 
 * Following are responsibilities of the facade:
 * 1. To show latest and cached news
 * 2. To show notification, on detection of news update.
 * 3. To load the news shipped with the application.
 *
 */
public final class NewsFacade 
{       
	/**
	 * Both fields are shared singletons, so every NewsFacade instance reads and writes the same
	 * settings and downloader state. Creating a new facade elsewhere gives no separate copy.
	 */
	private MessengerSettings settings = null;
	private NewsDownloader newsManager;
        private static boolean updateRequested;
    
        public NewsFacade()
        {
            settings = MessengerSettings.getInstance();
            newsManager = NewsDownloader.getInstance();
        }
                  
	public void setNewsVisited(boolean visited)	
	{
            settings.saveNewsVisited(visited);  	
	}
        
	public boolean isNewsVisited()
	{
            return settings.isNewsVisited();
	}
 
        public String getShowAllLink(){
            return newsManager.getShowAllLink2();
            
        }

	/**
	 * @return The news currently held by the messenger.
	 */
	public News getNews(){
         // This asks the messenger again on every call, which also replaces the downloader's
         // cached news and status.
         return NewsDownloader.getNews2();
	}

        // Copies the news shipped in the assets and loads them into the messenger.
        public void loadDefaultNews()
        {
             newsManager.loadDefaultNews();
            
        }
	
	/**
	 * Based on config and basic info of news item, shows uer prompt as well as notification. Prompt will only be shown if configured to be shown.
	 */
	public void showNewsPrompt()
	{
		News news = newsManager.getNews2();
		if (news != null) 
		{
			// The news is marked unvisited and saved to the settings file before any prompt, even
			// when the messenger feature is disabled.
			new NewsFacade().setNewsVisited(false);  
			// This local variable hides the settings field. It refers to the general application
			// settings, not the messenger settings.
			GeneralSettings settings = GeneralSettings.getInstance();
			if(settings.isMessengerEnabled()) // if not flag is enabled...just return.
	                {    
			       if(news.isPromptable()) // check message type for dialog
			       {
                                 Intent myIntent = new Intent(Main.appContext , ScrDialogHelper.class);
                                 myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 myIntent.putExtra("KEY", "QhMessenger");                                
				 Main.appContext.startActivity(myIntent);
                               }
			       //Show notification
                               if (settings.isMessengerNotificationEnabled() && (news.isNotifyable() || news.isPromptable()))
		               StatusNotifier.showNotification(18, Main.appContext.getString(R.string.msg_news_update_notification_title));
		        }
		}
	}
               
        public void requestUpdate(){
                                
		// Only the downloader's flag changes behaviour. It makes the next loadDefaultNews or
		// checkForNewsUpdate fetch the news and prompt even when there is no update, and whichever
		// runs first clears it.
		updateRequested = true;
		NewsDownloader.updateRequested = true;
        }
}
