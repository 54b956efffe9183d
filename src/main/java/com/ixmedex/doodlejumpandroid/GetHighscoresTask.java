/*
 * Fetches a leaderboard over HTTP in the background and posts the parsed names and scores through
 * NotificationCenter. doInBackground picks the URL for ids[0] and opens it through
 * createHttpConnection, which stores the connection and response code in fields. It then joins the
 * body's lines. onPostExecute counts only a 200 response as success, runs parse, and sends
 * Msg_Highscores carrying requestId and a 1 or 0 status.
 */
package com.ixmedex.doodlejumpandroid;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class GetHighscoresTask extends AsyncTask<Integer, Void, String> {
	/**
	 * Set by the caller and copied unchanged into the result message.
	 */
	public int requestId;
	private int responseCode = 0;
	/**
	 * The request's connection, disconnected once the body is read or the request fails.
	 */
	private HttpURLConnection httpConnection;
	
	/**
	 * These ids are also the value sent as the l query parameter.
	 */
	public static final int LeaderboardId_Daily = 1;
	public static final int LeaderboardId_Weekly = 2;
	public static final int LeaderboardId_AllTime = 3;
	
	@Override
	protected String doInBackground(Integer... ids) {
		StringBuffer output = new StringBuffer("");
		try {
		    String url = "";
		    
		    if(ids[0] == LeaderboardId_Daily) {
		    	 url = "http://highscores.example/webservices/djdcandroid/leaderboard.cfm?l=" + String.valueOf(LeaderboardId_Daily);
		    } else if(ids[0] == LeaderboardId_Weekly) {
		    	url = "http://highscores.example/webservices/djdcandroid/leaderboard.cfm?l=" + String.valueOf(LeaderboardId_Weekly);
		    } else if(ids[0] == LeaderboardId_AllTime) {
		    	url = "http://highscores.example/webservices/djdcandroid/leaderboard.cfm?l=" + String.valueOf(LeaderboardId_AllTime);
		    } else {
		    	// The url stays empty, so new URL throws and the exception is printed.
		    	// responseCode stays 0 and onPostExecute reports failure.
		    	Log.e("GetHighscoresTask.doInBackground", "Invalid leader board id passed: " + ids[0]);
		    }
	        InputStream stream = createHttpConnection(url);
	        if (stream != null) {
	          BufferedReader buffer = new BufferedReader(new InputStreamReader(stream));
	          String s = "";
	          // readLine drops line endings, so lines are joined with no separator. parse relies
	          // only on the | and ` markers.
	          while ((s = buffer.readLine()) != null) {
	            output.append(s);
	          }
	          buffer.close();
	        }
	      } catch (Exception e) {
	        e.printStackTrace();
	      } finally {
	        if (httpConnection != null) {
	          // Runs on success and failure alike. The field is null only if no connection was
	          // ever opened.
	          httpConnection.disconnect();
	        }
	      }
	      return output.toString();
	}

	private InputStream createHttpConnection(String urlString) throws Exception {
	    InputStream stream = null;
	    URL url = new URL(urlString);
	    URLConnection connection = url.openConnection();
	    // Kept in a field so the finally block in doInBackground can disconnect it.
	    httpConnection = (HttpURLConnection) connection;
	    httpConnection.setConnectTimeout(10000);
	    httpConnection.setRequestMethod("GET");
	    httpConnection.connect();
	    responseCode = httpConnection.getResponseCode();
	    // Any other status returns null and leaves the output empty. The stored code is what
	    // onPostExecute checks.
	    if (responseCode == HttpURLConnection.HTTP_OK) {
	      stream = httpConnection.getInputStream();
	    }
	    return stream;
	  }

	private boolean parse(String output, Messages.MsgHighscoresData highScoresData) {
		boolean result = false;
		
		if (!output.isEmpty()) {
			boolean hasValidStartTag = false;
			boolean hasValidEndTag = false;
			String[] pairs;
			
			hasValidStartTag = (output.indexOf("|datastart|") > -1);
			hasValidEndTag = (output.indexOf("|dataend|") > -1);
			
			if(hasValidStartTag && hasValidEndTag) {
				// For |datastart|a`120|b`90|dataend| the split gives an empty first piece,
				// datastart, two entries and dataend. Length 5 gives 2 slots, filled from indexes
				// 2 and 3.
				pairs = output.split("\\|");
				if (pairs != null) {
					if (pairs.length > 3) {
						int namesLength = pairs.length - 3;
						highScoresData.names = new String[namesLength];
						highScoresData.scores = new int[namesLength];
						for (int i = 2; i < pairs.length-1; i++) {
							String values[] = pairs[i].split("`");
							// An entry without exactly one backtick leaves its slot at null and 0.
							// A score that is not an int blanks the name and sets 0, and parsing
							// still reports success.
							if (values.length == 2) {
								try{
									highScoresData.names[i - 2] = values[0];
									highScoresData.scores[i - 2] = Integer.parseInt(values[1]);
								} catch (Exception e) {
									highScoresData.names[i - 2] = "";
									highScoresData.scores[i - 2] = 0;
								}
							}
						}
						result = true;
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String output) {
		boolean success;
		
		Messages.MsgHighscoresData highscoresData = new Messages.MsgHighscoresData();
		
		// Runs on the UI thread after doInBackground, reading the responseCode written by the
		// background call.
		success = (responseCode == HttpURLConnection.HTTP_OK) ? true:false;
		
		if(success) {
			success = parse(output, highscoresData);
		}
		
		highscoresData.requestId = requestId;
		
		highscoresData.status = success ? 1:0;

		NotificationCenter.sendMessage(Messages.Msg_Highscores, highscoresData, 0, 0);
	}
}
