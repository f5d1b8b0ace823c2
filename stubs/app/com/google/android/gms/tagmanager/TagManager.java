// Stand-in for Google Tag Manager: no network here, so a container is the default one read from its raw
// resource (JSON of key to value), with a failed status when that can't be read.
package com.google.android.gms.tagmanager;

import android.content.Context;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class TagManager {
	private final Context context;

	private TagManager(Context context) {
		this.context = context;
	}

	public static TagManager getInstance(Context context) {
		return new TagManager(context);
	}

	public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
		JSONObject values = null;
		try (InputStream in = context.getResources().openRawResource(defaultContainerResourceId)) {
			values = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
		}
		final ContainerHolder holder = new ContainerHolder(new Status(values != null),
				new Container(values == null ? new JSONObject() : values));
		return new PendingResult<ContainerHolder>() {
			public ContainerHolder await(long time, TimeUnit units) {
				return holder;
			}
		};
	}
}
