/*
 * Holds one process-wide ContainerHolder in a static field. It is null until setContainerHolder is
 * first called, and each later call replaces it.
 */
package com.pelnetix.bpan.bannerexample;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Keeps the ContainerHolder that DownloadContainerTask loaded.
 */
public class ContainerHolderSingleton {
	private static ContainerHolder containerHolder;

	public static ContainerHolder getContainerHolder() {
		return containerHolder;
	}

	public static void setContainerHolder(ContainerHolder holder) {
		containerHolder = holder;
	}
}
