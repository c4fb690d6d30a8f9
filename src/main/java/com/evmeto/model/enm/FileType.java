package com.evmeto.model.enm;

/**
 * Represents the types of files we deal with.
 */
public enum FileType
{
	//plain text document
	Text("txt"),

	//hypertext documents
	HTML("htm", "html"),

	//xml document
	XML("xml"),

	//pdf document
	PDF("pdf"),

	//unknown type
	Other;

	/**
	 * The set of file extensions for this file type.
	 */
	String[] extensions;

	/**
	 * Other is built with no extensions, so fromFileExt never matches it and only returns it as
	 * the fallback.
	 */
	private FileType(String... extensions)
	{
		this.extensions = extensions;
	}

	/**
	 * Returns the file type for the given file extension.
	 *
	 * @param ext is the file extension
	 *
	 * @return the file type for the given file extension
	 */
	public static FileType fromFileExt(String ext)
	{
		// The first type in declaration order that lists the extension wins. The match ignores
		// case, and a null ext matches nothing and gives Other.
		for(FileType type : FileType.values())
		{
			for(String extension : type.extensions)
			{
				if(extension.equalsIgnoreCase(ext))
				{
					return type;
				}
			}
		}

		return Other;
	}
}
