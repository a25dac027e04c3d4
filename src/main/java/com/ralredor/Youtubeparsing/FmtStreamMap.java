package com.ralredor.Youtubeparsing;

/**
 * One stream of a YouTube video.
 */
public class FmtStreamMap {

	/** The address the stream plays from. */
	public String url;
}
