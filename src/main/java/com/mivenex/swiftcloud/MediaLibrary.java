/*
 * Requests the document library once in onCreate with the default message and shows the reply as
 * expandable sections through MediaLibraryAdapter. The progress dialog shown before the request is
 * dismissed on success or on error. The empty text appears when no section came back or the
 * request failed.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivenex.mavala.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.LoadingDialog;
import unnamed.MediaLibraryAdapter;
import unnamed.MediaSection;
import unnamed.RequestMessageBuilder;
import unnamed.ApiCallback;
import unnamed.ServerRequestTask;

/**
 * The media library MainMenu's media tile opens: the sections of DisplayDocLibrary with their
 * documents, pictures and videos, each opened in its viewer by MediaLibraryAdapter.
 */
public class MediaLibrary extends Activity implements ApiCallback {

	public ExpandableListView mediaList;
	public TextView emptyText;
	public LoadingDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_library);
		((TextView) findViewById(R.id.txtTitle)).setText(getTitle());
		mediaList = (ExpandableListView) findViewById(R.id.expMediaLibrary);
		emptyText = (TextView) findViewById(R.id.txtEmpty);
		progressDialog = new LoadingDialog(this);
		progressDialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module", "DisplayDocLibrary"));
		params.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getUserId()));
		params.add(new BasicNameValuePair("p_msg", RequestMessageBuilder.buildDefaultMessage()));
		new ServerRequestTask(this, params, "DisplayDocLibrary").start();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onSuccess(String action, Object result, ArrayList<?> items) {
		progressDialog.dismiss();
		// The result is taken to be the parsed section list; the cast is unchecked, so a wrong
		// element type only surfaces when the adapter reads it.
		ArrayList<MediaSection> sections = (ArrayList<MediaSection>) result;
		mediaList.setAdapter(new MediaLibraryAdapter(this, sections));
		// With no sections the adapter is still set, holding nothing, and the empty text shows in
		// its place.
		emptyText.setVisibility(sections.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String action, Exception e) {
		progressDialog.dismiss();
		// On error no adapter is set, so the list stays empty beneath the message.
		emptyText.setVisibility(View.VISIBLE);
	}
}
