/*
 * Runs in-app billing work one job at a time. Query, purchase and restore requests wait in a FIFO
 * queue of JobRequest items. While the helper is not set up, handleMessage puts a setup job ahead
 * of each request and then calls manageNextRequest. That method moves the head of the queue into
 * activeRequest, marks it Active and starts the matching IabHelper call. Each helper callback
 * passes activeRequest to an overload, which posts a result through NotificationCenter and calls
 * completeRequest; that clears activeRequest and starts the next job. Purchase results reach the
 * helper only through onActivityResult.
 */
package com.ixmedex.doodlejumpandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixmedex.billing.IabHelper;
import com.ixmedex.billing.IabResult;
import com.ixmedex.billing.Inventory;
import com.ixmedex.billing.Purchase;
import com.ixmedex.billing.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class GooglePlayBillingManager implements 
		IabHelper.OnIabSetupFinishedListener,
		IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener,
		IabHelper.OnConsumeFinishedListener,
		MessageHandler 
{
	/**
	 * Internal job id for helper setup; handleMessage never dispatches it, it only appears as a
	 * queued JobRequest.
	 */
	public static final int Msg_IAP_SetupIAB = -2000;
	    		
	//request codes used in activity 
	public static final int ACTIVITY_REQUEST_CODE = 3100;
		
	static final String TAG = "DoodleJump";
	private Activity              mActivity = null;
	private Context		          mContext = null;
	private IabHelper             mIabHelper = null;
	
	/**
	 * Inventory from the last successful query or restore. It is reset to null when a query or
	 * restore job starts and on destroy, and it is read when a purchase reports response 7 without
	 * a Purchase object.
	 */
	private Inventory             mInventory = null;
	/**
	 * Set only by onIabSetupFinished. It decides whether a setup job is queued before each request
	 * and whether jobs call the helper or fail at once.
	 */
	private boolean               isHelperSetup = false;	
	
	/**
	 * Jobs waiting their turn; activeRequest is the single job whose asynchronous call is in
	 * flight, and null means idle.
	 */
	LinkedList<JobRequest>        requestQueue = new LinkedList<JobRequest>();
	JobRequest                    activeRequest = null;
	
	/**
	 * One queued billing request; msgData holds the request's message object and is cast according
	 * to msgId.
	 */
	private class JobRequest
	{
		public int msgId;
		/**
		 * Starts Pending. manageNextRequest sets it to Active before starting the job, so a
		 * repeated manageNextRequest call while the job is in flight does nothing.
		 */
		public Status status;
		public Object msgData;
		
		JobRequest(int msgId_, Object data)
		{
			msgId = msgId_;
			msgData = data;
			status = Status.Pending;
		}
	}
	
	enum Status
	{
		Pending,
		Active
	}
		
	/**
	 * The key handed to IabHelper is built from six GoogleConstants.SXR pieces, i from 1 to 6.
	 * Setup is not started here but by the first queued setup job.
	 */
	public GooglePlayBillingManager(Activity activity)
	{		
		mActivity = activity;
		mContext = activity;
		
		String license_key = "";
		
		for(int i = 1; i <= 6; ++i)
		{
			license_key += GoogleConstants.SXR("", i);
		}
		
		mIabHelper = new IabHelper(mContext, license_key);
	}
	
	/**
	 * Drops queued and active jobs and the setup flag. Exceptions from dispose are swallowed so
	 * the remaining fields are still reset.
	 */
	public void destroy()
	{		
		Log.d(TAG, "Destroying helper.");
		
		requestQueue.clear();
		activeRequest = null;
		isHelperSetup = false;
		
        if (mIabHelper != null)
        {
        	try
        	{
        		mIabHelper.dispose();
        	}
        	catch(Exception ex)
        	{            	
            }
        	mIabHelper = null;
        }
        
        mInventory = null; 
	}
	
	/**
	 * Any SKU not listed in NonConsumableSkus counts as consumable, a null SKU included, since
	 * equals(null) is false.
	 */
	public boolean isSkuConsumableItem(String sku)
	{
		boolean isConsumable = true;
		for(String nonConsumableSku : GoogleConstants.NonConsumableSkus)
		{
			if(nonConsumableSku.equals(sku))
			{
				isConsumable = false;
				break;
			}	
		}
		
		return isConsumable;
	}
	
	/**
	 * Returns false without asking the helper until setup has succeeded.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		boolean result = false;		
		
		if(mIabHelper != null && isHelperSetup) 
		{
			result = mIabHelper.handleActivityResult(requestCode,resultCode, data);
		}
		
		return result;
    }	
	
	/**
	 * Posts message 25 with alert id -1, only a positive button and user_data 0.
	 */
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
        // 25: show alert dialog
        NotificationCenter.sendMessage(25, msgBox, 0, 0);				        				
	}
	        
    /**
     * The listener callbacks below tie each result to activeRequest. This is correct only because
     * manageNextRequest starts one job at a time.
     */
    @Override
    public void onIabSetupFinished(IabResult result) 
    {    	
    	onIabSetupFinished(result, activeRequest);
    }
    
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
    {
    	onQueryInventoryFinished(result, inventory, activeRequest);
    }
        
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
    {    	
    	onIabPurchaseFinished(result, purchase, activeRequest);    	
    }
    
    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) 
    { 
    	onConsumeFinished(purchase, result, activeRequest);    	
    }
    
    /**
     * Not an interface method; the anonymous listener built by the restore job calls it.
     */
    public void onRestoreInventoryFinished(IabResult result, Inventory inventory)        
    {
    	onRestoreInventoryFinished(result, inventory, activeRequest);
    }    
    
    /**
     * On failure isHelperSetup stays false, so later jobs in the queue fail immediately with
     * status 3 instead of calling the helper.
     */
    public void onIabSetupFinished(IabResult result, JobRequest request) 
    {        
        isHelperSetup = result.isSuccess();
        completeRequest(request);
    }
    
    /**
     * Only purchases in state 0 are handled. For example, one consumable and one non-consumable in
     * state 0 add one job to the queue and send one message 43 with status 0. completeRequest
     * below then runs the added jobs after anything already queued. A failed restore reports
     * nothing and just moves on.
     */
    public void onRestoreInventoryFinished(IabResult result, Inventory inventory, JobRequest request) 
    {        
        if (result.isSuccess()) 
        {		
			mInventory = inventory;
			
			List<Purchase> purchases = inventory.getAllPurchases();		
			for(Purchase purchase : purchases)
			{
				//fill out game inventory
				if(purchase.getPurchaseState() == 0)
				{					
					if(isSkuConsumableItem(purchase.getSku()))
					{
						Messages.MsgIAPPurchaseItemData msgData = new Messages.MsgIAPPurchaseItemData();
						msgData.sku = purchase.getSku();
						
						// queue a purchase job so the pending item gets consumed
						requestQueue.addLast(new JobRequest(42, msgData));
					}
					else
					{
						Messages.MsgIAPTransactionData msgData = new Messages.MsgIAPTransactionData();
						msgData.sku = purchase.getSku();
						msgData.status = 0;
						NotificationCenter.sendMessage(43, msgData, 0, 0);
					}
				}
			}
        }        
        completeRequest(request);
    }
    
    // Listener that's called when we finish querying the items and subscriptions we own
    public void onQueryInventoryFinished(IabResult result, Inventory inventory, JobRequest request) 
    {
        Log.d(TAG, "Query finished: " + result);               
        
        boolean success = result.isSuccess();        
        
        Messages.MsgProductSkuStatusData msgData = new Messages.MsgProductSkuStatusData();
        
        if (success) 
        {                   
            mInventory = inventory;         
                        
            // Precondition: the active job is a query job whose data is MsgQueryProductSkusData.
            Messages.MsgQueryProductSkusData skuData = (Messages.MsgQueryProductSkusData)request.msgData;
            String[] skus = skuData.skus; 
            
            // A null or empty SKU list counts as failure even when the query itself succeeded.
            success = (skus != null && skus.length > 0); 
            
            if(success)
            {
            	msgData.skus = new SkuData[skus.length];
            	
            	for(int i = 0; i < skus.length && success; ++i)
            	{
            		msgData.skus[i] = new SkuData();
            		success =  inventory.hasDetails(skus[i]);
            		
            		if(success)
            		{
            			SkuDetails sd = inventory.getSkuDetails(skus[i]);
            			
            			msgData.skus[i].sku = sd.getSku();
            			msgData.skus[i].title = sd.getTitle();
            			msgData.skus[i].description = sd.getDescription();
            			msgData.skus[i].price = sd.getPrice();            			
            		}
            		else
            		{
            			Log.e(TAG, "Inventory missing details for SKU: " + skus[i]);
            		}
            	}
            }
        }
        if(success)
        {
        	msgData.status = 0;        	
        }
        else
        {
        	msgData.skus = null;
        	msgData.status = isHelperSetup ? 1 : 3;
        }
        NotificationCenter.sendMessage(41, msgData, 0, 0);
        
        completeRequest(request);
    }
    
    /**
     * For a successful consumable purchase the job is not completed here. consumeAsync runs next,
     * and onConsumeFinished completes the same still-active job.
     */
    public void onIabPurchaseFinished(IabResult result, Purchase purchase, JobRequest request) 
    {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);        
        
        boolean success = result.isSuccess();
        if(success)
        {
        	// successful purchase
        	Log.d(TAG, "Purchase was successful.");
        	        	        	
        	if(isSkuConsumableItem(purchase.getSku()))
        	{        	        	
        		mIabHelper.consumeAsync(purchase, this);                	
        	}
        	else   		
        	{       
        		Messages.MsgIAPTransactionData msgData = new Messages.MsgIAPTransactionData();
        		msgData.sku = purchase.getSku();
        		msgData.status = 0;
        		NotificationCenter.sendMessage(43, msgData, 0, 0);
        		
        		completeRequest(request);
        	}      	        	
        } 
        else if (result.getResponse() == 7) 
        {
	        Log.d(TAG, "Purchase failed. Product is already owned.");
	        
	        String sku = null;
	        if(purchase != null)
	        {
	        	sku = purchase.getSku();	        	
	        }
	        else if(request != null)
	        {
	        	sku = ((Messages.MsgIAPPurchaseItemData)request.msgData).sku;
	        }
	        
	        success = (sku != null);	        	        	        	        
	        if(success)
	        {
	        	// Item already owned: re-consume a consumable item,
	        	// report a non-consumable item as purchased.
	        	
	        	if(purchase == null)
	        	{
	        		// mInventory is present only if a query or restore succeeded after the last
	        		// one started.
	        		if(mInventory != null)
	        		{
	        			Log.d(TAG, "Product found in inventory.");
	        			purchase = mInventory.getPurchase(sku);        			
	        		}
	        		else
	        		{
	        			Log.d(TAG, "Inventory is null so prior purchase cannot be acquired.");
	        		}
	        	}
	        	
	        	// A consumable with a known prior purchase is consumed again, and
	        	// onConsumeFinished completes the job.
	        	success = (purchase != null && isSkuConsumableItem(sku));
	        	if(success)
	        	{
	        		Log.d(TAG, "Attempting to re-consume product: " + sku);
	        		mIabHelper.consumeAsync(purchase, this);
	        	}
	        	if(!success)
	        	{
	        		// A non-consumable counts as a success: an alert and message 43 with status 0.
	        		// A consumable with no purchase found falls through to the failure block,
	        		// where response 7 maps to status 4.
	        		success = (sku != null && !isSkuConsumableItem(sku));
	        		if(success)
	        		{
	        			showErrorMsg("You have previously purchased this item.  You will not be charged.");
	        			Messages.MsgIAPTransactionData msgData = new Messages.MsgIAPTransactionData();
	        			msgData.sku = sku;
	        			msgData.status = 0;            		
	        			NotificationCenter.sendMessage(43, msgData, 0, 0);
	        			completeRequest(request);
	        		}	        			        			        			       		
	        	}
	        }
        }
            
        // Maps the response to a status: -1005 and 1 give 2, 3 gives 3, 7 gives 4, and anything
        // else gives 1. The SKU falls back from the purchase to the job data and then to an empty
        // string.
        if(!success)
        {       
        	Messages.MsgIAPTransactionData msgData = new Messages.MsgIAPTransactionData();
					         
	        if(purchase != null)
	        {
	        	msgData.sku = purchase.getSku();
	        }
	        else if(request != null)
	        {
	        	msgData.sku = ((Messages.MsgIAPPurchaseItemData)request.msgData).sku;
	        }
	        else
	        {
	        	msgData.sku = new String("");
	        }			
				
	        switch(result.getResponse())
	        {
	        case -1005:
	        case 1:
	        	Log.d(TAG, "BILLING: PURCHASE CANCELLED");
				msgData.status = 2;
	        	break;
	        case 3:
	        	Log.d(TAG, "BILLING: BILLING UNAVAILABLE");
	        	msgData.status = 3;
	        	break;	        	
	        case 7:
	        	Log.d(TAG, "BILLING: BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
	        	msgData.status = 4;
	        	break;
	        default:
		        Log.d(TAG, "BILLING: UNKNOWN PURCHASE ERROR");
	        	msgData.status = 1;
	        	break;
	        }
	        
		    NotificationCenter.sendMessage(43, msgData, 0, 0);
		    completeRequest(request);
        }                    
    }
    
    /**
     * Reports message 43 with status 0 on success and 1 otherwise. The SKU comes from the
     * purchase, then the active purchase job's data, then "undefined".
     */
    public void onConsumeFinished(Purchase purchase, IabResult result, JobRequest request)
    {    	
    	Log.d(TAG, "Consumed purchase finished: " + result);
        	
    	String sku = null;
    	if(purchase != null)
    	{
    		sku = purchase.getSku();    		
    	}
    	if(sku == null)
    	{    		
    		sku = ((Messages.MsgIAPPurchaseItemData)request.msgData).sku;
    	}

    	if(sku == null)
    	{
    		Log.d(TAG, "Attempt to consume product failed. SKU could not be retrieved.");
    		sku = "undefined";
    	}
    	
    	Messages.MsgIAPTransactionData msgData = new Messages.MsgIAPTransactionData();    	
    	msgData.sku = sku;
    	msgData.status = result.isSuccess() ? 0 : 1;
    	NotificationCenter.sendMessage(43, msgData, 0, 0);
    	
    	completeRequest(request);
    }
    
    /**
     * Clears activeRequest whatever job is passed, then starts the next one.
     */
    private void completeRequest(JobRequest request)
    {
    	activeRequest = null;
    	manageNextRequest();
    }
    
    /**
     * Can recurse: a job that finishes synchronously calls completeRequest, which calls back here.
     * A run of jobs that fail at once is therefore drained in one call chain.
     */
    private void manageNextRequest()
    {
    	if(activeRequest == null && !requestQueue.isEmpty())
    	{
    		activeRequest = requestQueue.removeFirst();
    	}
    		
    	if(activeRequest != null && activeRequest.status == Status.Pending)
    	{
    		activeRequest.status = Status.Active;
    		
    		switch(activeRequest.msgId)
    		{
    		// Already set up means this job completes at once. For example, requests 40 and 42
    		// arriving before setup finishes queue [setup, 40, setup, 42], and the second setup
    		// job is skipped this way.
    		case Msg_IAP_SetupIAB:
    			
    			if(!isHelperSetup && mIabHelper != null)
    			{
    				mIabHelper.startSetup(this);            
    			}
    			else
    			{
    				completeRequest(activeRequest);
    			}
    			break;
    			
    		case 40: // query SKU details
    			mInventory = null;

    			if(isHelperSetup)
    			{
    				Messages.MsgQueryProductSkusData skuData = (Messages.MsgQueryProductSkusData)activeRequest.msgData;
    				// Copies the requested SKUs into a mutable list for queryInventoryAsync with
    				// details requested.
    				List<String> more_skus = new ArrayList<String>(Arrays.asList(skuData.skus));
    				mIabHelper.queryInventoryAsync(true, more_skus, this);
    			}
    			else
    			{
    				Messages.MsgProductSkuStatusData msgData = new Messages.MsgProductSkuStatusData();
    				// isHelperSetup is false on this branch, so the status is always 3.
    				msgData.status = (isHelperSetup ? 1 : 3);
                    NotificationCenter.sendMessage(41, msgData, 0, 0);
    				completeRequest(activeRequest);
    			}
    			break;
    		
    		case 42: // purchase item
    			
    			if(isHelperSetup)
    			{
    				Messages.MsgIAPPurchaseItemData purchaseItem = (Messages.MsgIAPPurchaseItemData)activeRequest.msgData;
    				boolean success = true;
    				try
    				{
    					mIabHelper.launchPurchaseFlow(mActivity, purchaseItem.sku, ACTIVITY_REQUEST_CODE, this);
    				}
    				catch (Exception ex)
    				{
    					// A thrown launch marks the job failed so it is completed below rather
    					// than left waiting.
    					success = false;
    				}
    								
    				try
    				{       							
    					// Analytics event sent through message 20 whether or not the launch threw.
    					// prm[1] holds the SKU or "unknown"/"invalid", and prm[3] records "no
    					// error" or "exception"; errors while building it are ignored.
    					String[] prm = {"","","",""};
    					prm [0] = "";
    					if(purchaseItem != null)
    					{
    						if(purchaseItem.sku != null)
    						{
    							prm [1] = purchaseItem.sku;
    						}
    						else
    						{
    							prm [1] = "unknown";
    						}
    					}
    					else
    					{
    						prm[1] = "invalid";
    					}
    					prm [2] = "success";
    					prm[3] = success ? "no error" : "exception";
    					   			    										
    					Messages.MsgFlurryLogEventData msgFlurryLog = new Messages.MsgFlurryLogEventData();
    					msgFlurryLog.event = "launchPurchaseFlow Exception";
    					msgFlurryLog.params = prm;
    					NotificationCenter.sendMessage(20, msgFlurryLog, 0, 0);						
    					
    				}
    				catch(Exception ex)
    				{

    				}

    				// A launched flow completes its request when its result comes.
    				if(!success)
    				{
    					completeRequest(activeRequest);
    				}
    			}
    			else
    			{
    				Messages.MsgIAPTransactionData msgData = new Messages.MsgIAPTransactionData();
    				msgData.sku = null;
    				// Helper not set up, so the status is 3 and no SKU is given.
    				msgData.status = (!isHelperSetup ? 3 : 1);
    				NotificationCenter.sendMessage(43, msgData, 0, 0);
    				completeRequest(activeRequest);
    			}
    			break;
    					    	
    		case 44: // restore purchases
    			mInventory = null;

    			if(isHelperSetup)
    			{
        			// A separate listener keeps restore results apart from the manager's own
        			// onQueryInventoryFinished, which handles SKU queries. Init stores the manager
        			// and returns the listener so it can be built inline.
        			mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
        			{        	    	    
        	    	public GooglePlayBillingManager manager = null;
        	    	
        	    	@Override
        	    	public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        	    	{
        	    		manager.onRestoreInventoryFinished(result, inventory);    		
        	    	}
        	    	
        	    	public IabHelper.QueryInventoryFinishedListener Init(GooglePlayBillingManager googleManager)
        	    	{
        	    		manager = googleManager;
        	    		return this;    		
        	    	}    	    	    	    
        	    }.Init(this)); 
    			}
    			else
    			{
    				// Restore without setup completes with no message sent.
    				completeRequest(activeRequest);
    			}
    			break;
    			
    		default:
    			// Unknown job ids are logged and completed so the queue keeps moving.
    			Log.e("ERROR", "No billing handler for msgId: " + activeRequest.msgId);
				completeRequest(activeRequest);
    		}
    	}    	
    }
	
	@Override
    public int handleMessage(int msgId, Object msgData, int sender) 
    {        
        switch (msgId) 
        {
        case -6: // destroy
			destroy();
			break;
		
		case 40:
			
			if(!isHelperSetup)
			{
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null));
			}
			
			requestQueue.addLast(new JobRequest(msgId, msgData));
			manageNextRequest();
			
			break;
			
		case 42:
		case 44:
			
			if(!isHelperSetup)
			{
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null));
			}
			
			requestQueue.addLast(new JobRequest(msgId, msgData));
			manageNextRequest();
			
			break;
						
		case -3: // start: set up billing and restore purchases
			
			if(!isHelperSetup)
			{
				requestQueue.addLast(new JobRequest(Msg_IAP_SetupIAB, null));
			}
			
			requestQueue.addLast(new JobRequest(44, null));
			manageNextRequest();
			
			break;
		}
		
		return 0;
    }
}
