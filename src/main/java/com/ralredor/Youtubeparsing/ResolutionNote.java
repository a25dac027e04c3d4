package com.ralredor.Youtubeparsing;

/**
 * The Enum ResolutionNote.
 */
public enum ResolutionNote {
	
	/** The Constant HD. */
	HD,
	
	/** The Constant MHD. */
	MHD,
	
	/** The Constant LHD. */
	LHD,
	
	/** The Constant XLHD. */
	XLHD
}
