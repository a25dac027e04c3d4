package com.ralredor.Youtubeparsing;

/**
 * The Class Resolution.
 */
public class Resolution {
	
	/**
	 * Instantiates a new resolution.
	 *
	 * @param id the id
	 * @param resolution the resolution
	 * @param format the format
	 * @param type the type
	 * @param notes the notes
	 */
	public Resolution(String id, String resolution, String format, String type,ResolutionNote notes){
		this.id=id;
		this.resolution=resolution;
		this.format=format;
		this.type=type;
		this.notes=notes;
	}
	
	/** The notes. */
	public ResolutionNote notes;
	
	/** The id. */
	public String id;
	
	/** The resolution. */
	public String resolution;
	
	/** The format. */
	public String format;
	
	/** The type. */
	public String type;
	
	/**
	 * Instantiates a new resolution.
	 */
	public Resolution(){
		// The no-argument constructor sets only resolution, to an empty string. id, format, type
		// and notes stay null.
		this.resolution="";
	}
}
