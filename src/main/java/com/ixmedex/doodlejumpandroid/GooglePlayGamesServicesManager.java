/*
 * Manages Play Games sign-in through a GoogleApiClient built on the first login message, and
 * reports connection state as Msg_Services_Status messages. handleMessage connects on login, signs
 * out on logout, and runs achievement tasks only while connected. A read made while disconnected
 * sets a flag that onConnected clears after loading once. A connection failure opens the
 * resolution UI at most once per login attempt, and its result returns through onActivityResult
 * with RC_SIGN_IN. Most paths end by calling sendStatus.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

public class GooglePlayGamesServicesManager implements GoogleApiClient.ConnectionCallbacks, 
                                                       GoogleApiClient.OnConnectionFailedListener,
                                                       MessageHandler
{    
	/**
	 * Passed to startResolutionForResult; onActivityResult handles only this request code and
	 * returns true for it.
	 */
	private static final int RC_SIGN_IN = 9001;
	static final String TAG = "DoodleJumpDC";
	
	private Activity       mActivity = null;
	private Context        mContext = null;
	
	private GoogleApiClient mGoogleApiClient;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Whether a connection failure automatically starts the sign in flow.
    private boolean mAutoStartSignInFlow = true;
    
    /**
     * Set when achievements are requested while disconnected; onConnected loads them once and
     * clears it.
     */
    private boolean mLoadAchievementsByDemand = false;
	
	public GooglePlayGamesServicesManager(Activity activity)
	{		
		mActivity = activity;
		mContext = activity;
		
		mGoogleApiClient = null;
	}
	
	/**
	 * Drops the client reference without disconnecting; the next login message builds a new
	 * client.
	 */
	public void destroy()
	{
		Log.d(TAG, "Destroying GPGS manager."); 
		
		mGoogleApiClient = null; 
	}    	
		
	/**
	 * Only reports status; connecting starts from the login message.
	 */
	public void onStart() 
	{		
	    sendStatus(false);
	}

	/**
	 * Status is reported only when a connected client was actually disconnected.
	 */
	public void onStop() 
	{
		// if we're connected, disconnect.
	    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) 
	    {
	    	mGoogleApiClient.disconnect();
	    	sendStatus(false);	        	        
	    }        
	}    
			
	@Override
	public void onConnected(Bundle bundle) 
	{
	    Log.d(TAG, "onConnected() called. Sign in successful!");	    
	    if(mLoadAchievementsByDemand)
	    {
	    	LoadAchievementsTask loadTask = new LoadAchievementsTask(mGoogleApiClient);
	    	loadTask.execute();	    	
	    	mLoadAchievementsByDemand = false; 
	    }
	    sendStatus(false);	    
	}
	
	@Override
	public void onConnectionSuspended(int cause) 
	{
	    Log.d(TAG, "onConnectionSuspended() called. Trying to reconnect.");
	    
	    sendStatus(false);
	    
	    // Reconnects the same client after reporting the interim status.
	    mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) 
	{
	    Log.d(TAG, "onConnectionFailed() called, result: " + connectionResult);

	    // While the resolution UI is open, further failures only report status.
	    if (mResolvingConnectionFailure) 
	    {
	        // Already resolving
	        Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");	                
	        sendStatus(false);
	    }
	    else if (mAutoStartSignInFlow)
	    {
	    	// Cleared before trying, so a second failure in the same attempt does not open the UI
	    	// again. The next login message sets it back when the client is idle.
	    	mAutoStartSignInFlow = false;
	                   	            	            
            if (connectionResult.hasResolution()) 
            {
                // result has a resolution. We can launch it to prompt the user to log in.
                try 
                {
                	connectionResult.startResolutionForResult(mActivity, RC_SIGN_IN);                	
                	// Set only after the resolution started; onActivityResult clears it.
                	mResolvingConnectionFailure = true;
                } 
                catch (IntentSender.SendIntentException e) 
                {
                	// Try connecting again.
                	mGoogleApiClient.connect();
                }
            } 
            else 
            {
                // not resolvable... so just report the status.
                sendStatus(false);
            }
	    }
	}	
	
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent) 
    {
		boolean result = false;		
		
        // OK with a client present reconnects. Any other outcome, including a client dropped by
        // destroy, shows an alert and reports user_declined true.
        if (requestCode == RC_SIGN_IN) 
        {
        	Log.d(TAG, "onActivityResult with requestCode == RC_SIGN_IN, responseCode="
                + responseCode + ", intent=" + intent);        

            mResolvingConnectionFailure = false;        
        			
            if (responseCode == Activity.RESULT_OK && mGoogleApiClient != null) 
            {
                // Ready to try to connect again.
        		mGoogleApiClient.connect(); 
        		sendStatus(false);
            } 
            else 
            {
                // Sign in has failed; report that the user declined.
                showErrorMsg("There was an issue with sign in. Please try again later.");                	        	            
                sendStatus(true);
            }

            result = true;
        }
        
        return result;
    }
	
	private void showErrorMsg(String msg)
	{
		Messages.MsgShowAlertDialogData msgBox = new Messages.MsgShowAlertDialogData();
		msgBox.alert_dialog_id = -1;
		msgBox.message = msg;
		msgBox.positive_button_text = "";
		msgBox.negative_button_text = null;
		msgBox.neutral_button_text = null;
		msgBox.title = "Attention";
		msgBox.user_data = 0;
		NotificationCenter.sendMessage(Messages.Msg_Show_Alert_Dialog, msgBox, 0, 0);
	}
	
	private void sendStatus(boolean isUserDeclined)                                                       
	{
		Messages.MsgServicesStatusData mData = new Messages.MsgServicesStatusData();
		
		// Without a client, both flags are reported false.
		if (mGoogleApiClient != null)
		{
			mData.connected = mGoogleApiClient.isConnected();
			mData.connecting = mGoogleApiClient.isConnecting();
		}
		else
		{
			mData.connected = false;
			mData.connecting = false;
		}
		
		mData.user_declined = isUserDeclined;
		
		NotificationCenter.sendMessage(Messages.Msg_Services_Status, mData, 0, 0);
	}
	
    @Override
    public int handleMessage(int msgId, Object msgData, int sender) 
    {
        switch (msgId) 
        {
        case Messages.Msg_On_Destroy:
			destroy();
			break;
					
		case Messages.Msg_Services_GetStatus:
			sendStatus(false);
			break;
			
		case Messages.Msg_Services_Login:
		{								
			if (mGoogleApiClient == null)
			{
				mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(Games.API).addScope(Games.SCOPE_GAMES)				
					.build();
			}

			// Connects only when idle. Status is sent either way, so a login during connecting
			// reports connecting true.
			if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) 
			{
				mAutoStartSignInFlow = true;
				mGoogleApiClient.connect();
			} 
			sendStatus(false);
		}
			break;
					
		case Messages.Msg_Services_Logout:
			
			if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
			{
				// Signs out before disconnecting, and only on a connected client; otherwise only
				// status is sent.
				Games.signOut(mGoogleApiClient);
				mGoogleApiClient.disconnect();
			}
			
			sendStatus(false);			
			break;
		
		case Messages.Msg_Achievements_Read:
			
			if((mGoogleApiClient != null) && mGoogleApiClient.isConnected())
			{
				LoadAchievementsTask loadTask = new LoadAchievementsTask(mGoogleApiClient);
				loadTask.execute();
			}
			else
			{
				// load once connected
				mLoadAchievementsByDemand = true;
			}						
			break;
			
		case Messages.Msg_Achievements_Update:
			
			// Updates are dropped when disconnected or when data is null; unlike reads, they are
			// not deferred.
			if((mGoogleApiClient != null) && mGoogleApiClient.isConnected())
			{
				Messages.MsgAchievementsStatusData data = (Messages.MsgAchievementsStatusData)msgData;
				if(data != null)
				{
					UpdateAchievementsTask updTask = new UpdateAchievementsTask(mGoogleApiClient);
					updTask.execute(data);
				}
			}
			
			break;		
		}
		
		return 0;
    }    
}
