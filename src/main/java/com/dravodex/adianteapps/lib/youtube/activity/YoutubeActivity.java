/*
 * Shows a paged list of YouTube videos for the configured app module and opens a tapped video in
 * an external app. Creation runs in three steps: the module is wrapped as an AppModuleYoutube, the
 * list view is added, then the first request starts, so the view exists before any callback can
 * use it. Requests go through YoutubeClient, and the returned token together with the status field
 * decides whether a callback still applies. Requests for more videos start only while status is
 * Idle, so they never overlap a fetch in flight.
 */
package com.dravodex.adianteapps.lib.youtube.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.dravodex.adianteapps.lib.R;
import com.dravodex.adianteapps.lib.core.activity.AppModuleStartBaseActivity;
import com.dravodex.adianteapps.lib.core.helper.ActivityLauncherHelper;
import com.dravodex.adianteapps.lib.core.model.YoutubeVideo;
import com.dravodex.adianteapps.lib.youtube.model.AppModuleYoutube;
import com.dravodex.adianteapps.lib.youtube.network.YoutubeClient;
import com.dravodex.adianteapps.lib.youtube.view.YoutubeVideoListView;

import java.util.List;

public class YoutubeActivity 
extends AppModuleStartBaseActivity
implements 
	YoutubeVideoListView.YoutubeVideoListViewListener,
	YoutubeClient.YoutubeClientGetVideosListener
{
	/**
	 * Idle means no fetch is pending; a retrieving state is set just before each request, and
	 * either callback sets it back to Idle.
	 */
	private enum YoutubeActivity_Status {
		Idle,
		RetrievingFirstPage,
		RetrievingNewPage
	}
	
	private AppModuleYoutube appModuleYoutube;
	private YoutubeActivity_Status status = YoutubeActivity_Status.Idle;
	private YoutubeVideoListView youtubeVideoListView = null;
	/**
	 * Token of the latest request; callbacks carrying any other token are ignored, so a stale
	 * reply can neither hide the spinner nor add videos.
	 */
	private int asyncGetVideosToken = 0;
		
	@Override
	protected void onPreCreateActivity(Bundle savedInstanceState) {
		super.onPreCreateActivity(savedInstanceState);
		appModuleYoutube = new AppModuleYoutube(appModule);
	}
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		super.onCreateActivity(savedInstanceState);
		buildUi();
	}
	
	@Override
	protected void onPostCreateActivity(Bundle savedInstanceState) {
		super.onPostCreateActivity(savedInstanceState);
		startRetrievingFirstPage();
	}
	
	private void buildUi() {
		youtubeVideoListView = new YoutubeVideoListView(this, this);
		appModuleBaseActivityMainContainer.addView(youtubeVideoListView);
	}
	
	private void startRetrievingFirstPage() {
		status = YoutubeActivity_Status.RetrievingFirstPage;
		actionBar.showSpinningWheel(null);
		asyncGetVideosToken = YoutubeClient.asyncGetVideos(
			appModuleYoutube.getYoutubeListType(), 
			appModuleYoutube.getUser(), 
			appModuleYoutube.getPlaylist(),
			0, 
			this);
	}
	
	/**
	 * A request made while a fetch is in flight is dropped, not queued.
	 */
	private void startRetrievingNewPage(int offset) {
		if (status == YoutubeActivity_Status.Idle) {
			status = YoutubeActivity_Status.RetrievingNewPage;
			actionBar.showSpinningWheel(null);
			asyncGetVideosToken = YoutubeClient.asyncGetVideos(
				appModuleYoutube.getYoutubeListType(), 
				appModuleYoutube.getUser(), 
				appModuleYoutube.getPlaylist(),
				offset, 
				this);
		}
	}
	
	@Override
	public void onGetVideosError(int token) {
		// Both checks must pass: the token filters out earlier requests, and the status check
		// ignores a reply once the activity is back to Idle.
		if (token == asyncGetVideosToken) {
			if (status == YoutubeActivity_Status.RetrievingFirstPage || 
					 status == YoutubeActivity_Status.RetrievingNewPage) {
				actionBar.hideSpinningWheel();
				status = YoutubeActivity_Status.Idle;
				Toast.makeText(this, R.string.generic_network_error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onGetVideosOk(int token, int totalVideoCount, List<YoutubeVideo> youtubeVideoList) {
		if (token == asyncGetVideosToken) {
			if (status == YoutubeActivity_Status.RetrievingFirstPage || 
					 status == YoutubeActivity_Status.RetrievingNewPage) {
				actionBar.hideSpinningWheel();
				status = YoutubeActivity_Status.Idle;
				
				// Appends this page to the list and passes on the total count from the API reply
				// unchanged.
				youtubeVideoListView.addMoreVideos(youtubeVideoList, totalVideoCount);
			}
		}
	}

	@Override
	public void onYoutubeVideoClicked(String youtubeId) {
		// For example, id "abc" gives the watch URL ending in "watch?v=abc".
		String url = "http://www.youtube.com/watch?v=" + youtubeId;
		ActivityLauncherHelper.launchUrlOnExternalApp(this, url);
	}

	@Override
	public void onMoreVideosRequested(int offset) {
		startRetrievingNewPage(offset);
	}

}
