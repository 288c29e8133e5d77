/*
 * Represents one video entry parsed from a JSON feed in which text values sit under "$t" keys,
 * plus static helpers that pull a video id out of a URL. parseFromJson fills an instance step by
 * step and returns null when the title, a usable date or a link carrying a "v" query parameter is
 * missing, or when the JSON is malformed. setUrl derives youtubeId from the URL and throws for
 * URLs without that parameter, so a parsed instance always has an id. Thumbnail, date and duration
 * getters derive display values from the stored fields and consult Configuration, whose context
 * must already be set.
 */
package com.dravodex.adianteapps.lib.core.model;

import android.util.Log;

import com.dravodex.adianteapps.lib.core.helper.Configuration;
import com.dravodex.adianteapps.lib.core.helper.DateUtil;
import com.dravodex.adianteapps.lib.core.helper.StringHelper;
import com.dravodex.adianteapps.lib.core.model.json.JSONObjectWrapper;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeVideo implements Serializable {
	
	private static final long serialVersionUID = -287669025678768079L;

	private Date publishingDate;
	private String title;
	private String url;
	private String youtubeId;
	private String description = "";
	private String author = "";
	private String bigThumbnail = null;
	private int durationSeconds = 0;
	
	/**
	 * Shared by all instances and replaced by every constructor call with the date format of the
	 * current context.
	 */
	static DateFormat dateFormat;
	
	public YoutubeVideo() {
		super();
		// Needs Configuration.setContext to have run; otherwise construction throws.
		dateFormat = android.text.format.DateFormat.getDateFormat(Configuration.getContext());
	}
	
	public static boolean validateVideoUrl(String url)  {
		String videoId = videoIdFromUrl(url);
		return videoId != null;
	}
	
	public static String videoIdFromUrl(String urlString) {
		try {
			List<NameValuePair> params = URLEncodedUtils.parse(new URI(urlString), "UTF-8");
			for (int i = 0; i < params.size(); i ++) {
				NameValuePair p = params.get(i);
				if ("v".equals(p.getName())) {
					return p.getValue();
				}
			}
			return null;
		} catch (URISyntaxException e) {
			throw new RuntimeException("URL bad formatted: "+ urlString);
		}
	}
	
	public static String parseYoutubeIdFromUrl(String url) {
		String youtubeId = videoIdFromUrl(url);
		
		if (youtubeId == null) {
	        Pattern compiledPattern = Pattern.compile("youtube.com\\/v\\/([^&?#\\/]+)");
	        Matcher matcher = compiledPattern.matcher(url);
	        if(matcher.find())
	        {
	                youtubeId = matcher.group(1);
	        } else {
		        compiledPattern = Pattern.compile("youtu.be\\/([^&?#\\/]+)");
		        matcher = compiledPattern.matcher(url);
		        if(matcher.find())
		        {
		        	youtubeId = matcher.group(1);
		        } else {
		        	youtubeId = null;
		        }
	        }
		}

		return youtubeId;
	}
	
	
	public static YoutubeVideo parseFromJson(JSONObject youtubeVideoJson) {
		try {
			YoutubeVideo ytVideo = new YoutubeVideo();
			JSONObjectWrapper youtubeVideo = new JSONObjectWrapper(youtubeVideoJson);
			
			// The title is mandatory; without it the entry is dropped by returning null.
			String t = youtubeVideo.getString("title.$t");
			
			if (t == null) {
				return null;
			}
			
			ytVideo.setTitle(t);

			
			String publishedDate = youtubeVideo.getString("updated.$t");
			// The updated time is preferred, but a missing value or one in 1970, the epoch year,
			// falls back to the published time.
			boolean itsTimeZero = (publishedDate == null || publishedDate.startsWith("1970"));
			
			if (itsTimeZero) {
				publishedDate = youtubeVideo.getString("published.$t");
			}
			
			if (publishedDate == null) {
				return null;
			}
			
			ytVideo.setPublishingDate(publishedDate);
			
			
			// A missing "link" array throws a JSONException and ends in a null result, while a
			// malformed href makes videoIdFromUrl throw a RuntimeException that leaves this
			// method.
			String videoUrl = parseVideoUrl(youtubeVideoJson.getJSONArray("link"));
			if (videoUrl == null) {
				return null;
			}
			ytVideo.setUrl(videoUrl);
			ytVideo.setDescription(youtubeVideo.getString("content.$t"));
			
			
			JSONArray jsonAuthors = youtubeVideoJson.optJSONArray("author");
			if (jsonAuthors != null && jsonAuthors.length() > 0) {
				ytVideo.setAuthor(new JSONObjectWrapper(jsonAuthors.getJSONObject(0)).getString("name.$t"));
			}

			
			// Takes the first thumbnail wider than 400 pixels; entries without a width count as -1
			// and are skipped, and if none qualifies bigThumbnail stays null.
			JSONArray thumbnails = youtubeVideo.getJsonArray("media$group.media$thumbnail");
			if (thumbnails != null) {
				for (int i = 0; i < thumbnails.length(); i++) {
					JSONObject thumbnail = thumbnails.getJSONObject(i);
					int width = thumbnail.optInt("width", -1);
					if (width > 400) {
						ytVideo.setBigThumbnail(thumbnail.getString("url"));
						break;
					}
				}
			}
			
        	// Fractional seconds are truncated by intValue, e.g. 212.9 becomes 212.
        	Double duration = youtubeVideo.getDouble("media$group.yt$duration.seconds");
        	if (duration != null) {
        		ytVideo.setDurationSeconds(duration.intValue());
        	}
			
			return ytVideo;
		} catch (JSONException e) {
			Log.e(Configuration.TAG, "YoutubeVideo.parseFromJson: Error parsing video", e);
			return null;
		}
		
	}

	// Returns the first link whose URL carries a "v" parameter
	private static String parseVideoUrl(JSONArray links) throws JSONException {
		if (links == null) {
			return null;
		}
		
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			
			String videoUrl = link.getString("href");
			
			if (validateVideoUrl(videoUrl)) {
				return videoUrl;
			}
			
		}
		
		return null;
	}
	
	
	public String getUrl() {
		return url;
	}
	/**
	 * Derives the id as a side effect; a URL without "v" throws after url has already been
	 * replaced.
	 */
	public void setUrl(String url) {
		this.url = url;
		youtubeId = videoIdFromUrl(url);
		if (youtubeId == null) {
			throw new RuntimeException("Could NOT find \"v\" parameter in querystring of: "+ url);
		}
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getYoutubeId() {
		return youtubeId;
	}
	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}
	public Date getPublishingDate() {
		return publishingDate;
	}
	public void setPublishingDate(String publishingDate) {
		// Expects UTC text of the form year-month-day, a literal T, hours:minutes:seconds, a
		// fraction and a literal Z; anything that does not parse sets the date to now instead of
		// failing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			this.publishingDate = sdf.parse(publishingDate);
		} catch (ParseException e) {
			this.publishingDate = new Date();
		}
	}
	public String getFormattedPublishingDate() {
		return DateUtil.stringRelativeToNow(publishingDate);
	}
	public void setDescription(String description) {
		if (StringHelper.isNullOrEmpty(description)) {
			this.description = "";
		} else {
			this.description = description;
		}
	}
	public String getDescription() {
		return description;
	}
	
	public void setAuthor(String author) {
		if (StringHelper.isNullOrEmpty(author)) {
			this.author = "";
		} else {
			this.author = author;
		}
	}
	public String getAuthor() {
		return author;
	}

	public void setBigThumbnail(String bigThumbnailUrl) {
		this.bigThumbnail = bigThumbnailUrl;
	}
	public String getBigThumbnail() {
		return bigThumbnail;
	}
	

	public String getThumbnailUrl() {
		// The large thumbnail is used only on high-density screens and only when one was found;
		// otherwise a default-size image URL is built from the id.
		if (Configuration.isDensityHigh() && bigThumbnail != null) {
			return bigThumbnail;
		} else {
			return "http://img.youtube.com/vi/" + youtubeId + "/default.jpg";
		}
	}
	
	public void setDurationSeconds(int durationSeconds) {
		this.durationSeconds = durationSeconds;
	}
	
	public int getDurationSeconds() {
		return durationSeconds;
	}
	
	public String getFormattedDuration() {
		String result;
		
		// Zero or negative durations render as an empty string.
		if (durationSeconds <= 0) {
			result = "";
		} else {
			// Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted "1:02:05"; 65
			// seconds has no hours and gives "1:05".
			int hours = durationSeconds / 3600;
			int minutes = (durationSeconds % 3600) / 60;
			int seconds = durationSeconds - (hours * 3600) - (minutes * 60);
			
			if (hours > 0) {
				result = String.format("%d:%02d:%02d", hours, minutes, seconds);
			} else {
				result = String.format("%d:%02d", minutes, seconds);
			}
		}
		return result;
	}

}
