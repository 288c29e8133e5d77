/*
 * Runs a YouTube video-list fetch as a CustomAsyncTask and reports the outcome to a listener
 * together with a token. asyncGetVideos packs its arguments into a GetVideosIn, starts a
 * GetVideosTask and returns the token from executeAsync. The task calls either the uploads query
 * or the playlist query, copies the total count and video list into a GetVideosOut, then calls
 * onGetVideosOk or onGetVideosError with that same token. Callers compare that token with the one
 * they got back to match replies to requests.
 */
package com.dravodex.adianteapps.lib.youtube.network;

import com.dravodex.adianteapps.lib.core.helper.CustomAsyncTask;
import com.dravodex.adianteapps.lib.core.model.YoutubeVideo;
import com.dravodex.adianteapps.lib.youtube.network.proxy.YoutubeApiProxy;

import java.util.List;

public class YoutubeClient {
	
	public static String YOUTUBE_LIST_TYPE_UPLOADED = "UPLOADED";
	public static String YOUTUBE_LIST_TYPE_PLAYLIST = "PLAYLIST";
	
	public static interface YoutubeClientGetVideosListener {
		public void onGetVideosError(int asyncToken);
		public void onGetVideosOk(int asyncToken, int totalResults, List<YoutubeVideo> youtubeVideoList);
	}

	/**
	 * Carries the listener with the request data, so the task's callbacks reach the caller that
	 * started this fetch.
	 */
	private static class GetVideosIn {
		String youtubeListType;
		String user;
		String playlist;
		int offset;
		YoutubeClientGetVideosListener youtubeClientGetVideosListener;
	}
	
	private static class GetVideosOut {
		int totalVideoCount;
		List<YoutubeVideo> youtubeVideoList;
	}
	
	private static class GetVideosTask extends CustomAsyncTask<GetVideosIn, GetVideosOut> {
		@Override
		protected GetVideosOut executeInBackground(GetVideosIn input) throws Throwable {
			GetVideosOut getVideosOut = new GetVideosOut();
			
			YoutubeApiProxy.YoutubeVideoResult youtubeVideoResult;
			
			// Any list type other than exactly "UPLOADED", including null, is sent as a playlist
			// query.
			if (YOUTUBE_LIST_TYPE_UPLOADED.equals(input.youtubeListType)) {
				youtubeVideoResult = YoutubeApiProxy.uploaded(input.user, input.offset);
			} else {
				youtubeVideoResult = YoutubeApiProxy.playlist(input.playlist, input.offset);
			}
			
			getVideosOut.totalVideoCount = youtubeVideoResult.getTotalResults();
			getVideosOut.youtubeVideoList = youtubeVideoResult.getYoutubeVideoList();
			
			return getVideosOut;
		}

		@Override
		protected void onError(int token, GetVideosIn input, Throwable e) {
			input.youtubeClientGetVideosListener.onGetVideosError(token);
		}

		@Override
		protected void onOk(int token, GetVideosIn input, GetVideosOut output) {
			input.youtubeClientGetVideosListener.onGetVideosOk(token, output.totalVideoCount, output.youtubeVideoList);
		}
	}

	public static int asyncGetVideos(String youtubeListType, String user, String playlist, int offset, YoutubeClientGetVideosListener youtubeClientGetVideosListener) {
		// Rejects a null listener up front, since the result could never be delivered.
		if (youtubeClientGetVideosListener == null) throw new RuntimeException("youtubeClientGetVideosListener cannot be null");
		
		GetVideosIn getVideosIn = new GetVideosIn();
		getVideosIn.youtubeListType = youtubeListType;
		getVideosIn.user = user;
		getVideosIn.playlist = playlist;
		getVideosIn.offset = offset;
		getVideosIn.youtubeClientGetVideosListener = youtubeClientGetVideosListener;
		return new GetVideosTask().executeAsync(getVideosIn);
	}
	
}
