/*
 * Creates players and data sources from URLs, locators or byte arrays. A protocol picks a data
 * source class, and a content type picks player classes, each loaded by name through reflection.
 * createPlayer(MediaLocator) calls createDataSource, which stores the protocol in a shared static
 * field. It then checks any PLAYLIST: number against the current title's accessible playlists and
 * returns the data source class instance that accepts the locator and connects.
 * createPlayer(DataSource) then tries the player classes for that source's content type.
 * createRealizedPlayer adds a realize step and polls until the Realizing state ends.
 */
package javax.media;

import com.syrafen.bluray.ti.TitleImpl;
import com.syrafen.bluray.ti.selection.TitleContextImpl;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.protocol.DataSource;

import org.bluray.media.InvalidPlayListException;

public final class Manager {

	public static final int MAX_SECURITY = 0;

	public static final int CACHING = 1;

	public static final int LIGHTWEIGHT_RENDERER = 2;

	public static final int PLUGIN_PLAYER = 3;

	public static final String UNKNOWN_CONTENT_NAME = "unknown content name";
	
	static final int DONE = 4;
	
	static final int SUCCESS = 5;
	
	// to return protocol of the locator
	public static String mReturnProtocol="";

	/**
	 * A class that cannot be found or loaded is silently left out, so callers get fewer candidates
	 * or an empty list and later fail with their own no-source or no-player exception.
	 */
	private static void addClass(List list, String name) {
		try {
			list.add(Class.forName(name));
		} catch(Exception e) {}
	}
	
	/**
	 * Matching is exact and case-sensitive, and the checks compare one string against distinct
	 * values, so the list holds at most one class; null or an unknown protocol gives an empty
	 * list, which makes createDataSource throw NoDataSourceException.
	 */
	private static List searchForDataSources(String protocol) {
		List list = new ArrayList();
		if (protocol != null) {
			if (protocol.equals("dripfeed"))
				addClass(list, "org.dvb.media.DripFeedDataSource");
			if (protocol.equals("bd"))
				addClass(list, "com.syrafen.javax.media.BDDataSource");
			if (protocol.equals("file"))
				addClass(list, "com.syrafen.javax.media.FileDataSource");
			if (protocol.equals("bytearray"))
				addClass(list, "com.syrafen.javax.media.ByteArrayDataSource");
		}
		return list;
	}

	
	/**
	 * Matching is by prefix, so "audio/lpcm" followed by parameters still selects AudioPlayer;
	 * null or an unmatched type gives an empty list and createPlayer throws NoPlayerException.
	 */
	private static List searchForContentType(String type) {
		List list = new ArrayList();
		if (type != null) {
			if (type.startsWith("video/dvb.mpeg.drip"))
				addClass(list, "com.syrafen.javax.media.VideoPlayer");
			if (type.startsWith("bd"))
				addClass(list, "com.syrafen.javax.media.BDPlayer");
			if (type.startsWith("video/mpeg"))
				addClass(list, "com.syrafen.javax.media.VideoPlayer");
			if (type.startsWith("audio/mpeg"))
				addClass(list, "com.syrafen.javax.media.AudioPlayer");
			if (type.startsWith("audio/lpcm"))
				addClass(list, "com.syrafen.javax.media.AudioPlayer");
		}
		return list;
	}

	
	public static String getVersion() {

		return "1.0";
	}

	public static Player createPlayer(byte[] data_array) throws IOException, NoPlayerException  {

		return createPlayer(new MediaLocator(data_array));
	}

	public static Player createPlayer(URL sourceURL) throws IOException, NoPlayerException  {

		return createPlayer(new MediaLocator(sourceURL));
	}

	public static Player createPlayer(MediaLocator sourceLocator) throws IOException, NoPlayerException, InvalidPlayListException  { 

		// A failed data source lookup is reported as NoPlayerException, and a playlist rejection
		// is rethrown as a new InvalidPlayListException carrying the original's text.
		try {
			return createPlayer(createDataSource(sourceLocator));
		} catch(NoDataSourceException e) {
			throw new NoPlayerException(e.toString());
		}
		catch(InvalidPlayListException e) {
			throw new InvalidPlayListException(e.toString());
		}
	}

	public static Player createPlayer(DataSource source) throws IOException, NoPlayerException {

		// The source has already been connected by createDataSource when it comes through the
		// locator path.
		String contentType = source.getContentType();
		List playerClasses = searchForContentType(contentType);
		Iterator i = playerClasses.iterator();
		while (i.hasNext()) {
			Class playerClass = (Class) i.next();
			// Each candidate is built with its no-argument constructor and given the source; any
			// exception from construction, the cast or setSource moves on to the next candidate.
			try {
				Player player = (Player) playerClass.newInstance();
				player.setSource(source);
				return player;
			} catch(Exception e) {}
		}

		throw new NoPlayerException();
	}

	public static Player createRealizedPlayer(URL sourceURL) throws IOException, NoPlayerException, CannotRealizeException {
		return createRealizedPlayer(new MediaLocator(sourceURL));

	}

	public static Player createRealizedPlayer(MediaLocator sourceLocator) throws IOException, NoPlayerException, CannotRealizeException {

		try {
			return createRealizedPlayer(createDataSource(sourceLocator));
		} catch(NoDataSourceException e) {
			throw new NoPlayerException(e.toString());
		}
	}

	/**
	 * Realizes and waits for the realize to complete before returning, so any realize failure
	 * surfaces here.
	 */
	public static  Player createRealizedPlayer(DataSource source) throws IOException, NoPlayerException, CannotRealizeException {

		Player player = createPlayer(source);
		player.realize();
		try {
			// Polls every 100 ms; an interrupt ends the wait early and leaves the decision to the
			// state check below.
			while (player.getState() == Controller.Realizing)
				Thread.sleep(100);
		} catch(InterruptedException e) {}
		// Relies on the Controller state constants being ordered, so any state below Realized,
		// such as still Realizing after an interrupt, counts as a failed realize.
		if (player.getState() < Controller.Realized)
			throw new CannotRealizeException();
		return player;
	}

	public static  Processor createProcessor(URL sourceURL) throws IOException, NoProcessorException {

		return createProcessor(new MediaLocator(sourceURL));
	}

	public static  Processor createProcessor(MediaLocator sourceLocator) throws IOException, NoProcessorException {

		// Maps a failed data source lookup to NoProcessorException, the processor counterpart of
		// the player path.
		try {
			return createProcessor(createDataSource(sourceLocator));
		} catch(NoDataSourceException e) {
			throw new NoProcessorException(e.toString());
		}
	}

	public static  Processor createProcessor(DataSource source) throws IOException, NoProcessorException {

		return null;
	}


	public static  Processor createRealizedProcessor (ProcessorModel model) throws IOException, NoProcessorException, CannotRealizeException {

		return null;
	}

	public static  DataSource createDataSource(URL sourceURL) throws IOException, NoDataSourceException {
		return createDataSource(new MediaLocator(sourceURL));
	}

	public static  DataSource createDataSource(MediaLocator sourceLocator) throws IOException, NoDataSourceException, InvalidPlayListException {
		String protocol = sourceLocator.getProtocol();
		mReturnProtocol = protocol;
		
		// check that the requested playlist is accessible in the current title
		String urlString = sourceLocator.toString();
		// The text after "PLAYLIST:" (9 characters) is parsed as the playlist number; locators
		// without it skip the check entirely.
		int index = urlString.indexOf("PLAYLIST:");
		if(index != -1)
		{
	    	String subplaylistId = urlString.substring(index+9);
	    	String playlistId = "00000";
	    	String [] subItem = {"ITEM:","MARK:","JAR:","V","A","P", "SOUND:"};
	    	int subindex=-1;
	    	
	    	// Takes the first sub-item marker in the list order that occurs anywhere in the text,
	    	// not the earliest by position; the markers that hold an "A" come before "A".
	    	for(int i=0;i < subItem.length;i++)
	    	{
	    		subindex = subplaylistId.indexOf(subItem[i]);
	    		if(subindex != -1)
	    		break;	
	    	}
	    	
	    	if(subindex != -1)
	    		playlistId = subplaylistId.substring(0,subindex-1);
	    	else if(subindex == -1)
	    		playlistId = subplaylistId.substring(0);
	    	
	    	// A non-numeric id throws NumberFormatException out of this method; for "00003" the
	    	// number is 3.
	    	int playlistNum = Integer.parseInt(playlistId);
	    	
		    int myTitleNumber = TitleContextImpl.getCurrentTitle();
		    TitleImpl title = new TitleImpl(myTitleNumber);
	    	// An empty accessible list rejects every playlist; the check runs before any data
	    	// source is created, so a rejected playlist never connects.
	    	int[] playLists = title.getAccessiblePlayLists();
	    	boolean validPlayList = false;
	    	for(int j=0;j<playLists.length;j++)
	    	{
	    		if(playLists[j] == playlistNum)
	    		{
	    			validPlayList = true;
	    			break;
	    		}
	    	}
	    	
	    	if(validPlayList == false)
	    	throw new InvalidPlayListException();
		}
		

		List dataSourceClasses = searchForDataSources(protocol);
		Iterator i = dataSourceClasses.iterator();
		while (i.hasNext()) {
			Class dataSourceClass = (Class) i.next();
			// setLocator must come before connect; any exception, including an IOException from
			// connect, is swallowed, and when no candidate succeeds NoDataSourceException is
			// thrown.
			try {
				DataSource dataSource = (DataSource) dataSourceClass.newInstance();
				dataSource.setLocator(sourceLocator);
				dataSource.connect();				
				return dataSource;
			} catch(Exception e) {}
		}
		throw new NoDataSourceException();
	}

	public static DataSource createMergingDataSource(DataSource[] sources) throws IncompatibleSourceException {

		return null;
	}

	public static DataSource createCloneableDataSource(DataSource source) {

		return null;
	}


	public static TimeBase getSystemTimeBase() {

		return null;
	}

	static Player createPlayerForContent(MediaLocator sourceLocator, boolean createForLightweight, Hashtable args) throws IOException, NoPlayerException {

		return null;
	}

	static Player createPlayerForSource(DataSource source, String handlerName, boolean[] done) throws IOException, NoPlayerException {

		return null;
	}

	static  Processor createProcessorForContent(MediaLocator sourceLocator, boolean createForLightweight, Hashtable args) throws IOException, NoProcessorException {

		return null;
	}

	static  Processor createProcessorForSource(DataSource source, String handlerName, boolean[] done) throws IOException, NoProcessorException {

		return null;
	}

	public static DataSink createDataSink(DataSource source, MediaLocator destLocator) throws NoDataSinkException {

		return null;
	}

	public static String getCacheDirectory() {

		return null;
	}

	public static void setHint(int item, Object value) {}

	public static Object getHint(int item) {

		return null;
	}

	public static Vector getDataSourceList(String protocolName) {

		return null;
	}

	public static Vector getHandlerClassList(String contentName) {

		return null;
	}

	public static Vector getProcessorClassList(String contentName) {

		return null;
	}

	static Vector buildClassList(Vector classlist, String str0) {

		return null;
	}

	static Vector getContentPrefixList() {

		return null;
	}

	static Vector getProtocolPrefixList() {

		return null;
	}
	
	/**
	 * Gives the protocol of the latest createDataSource call; before any call it is "", and it is
	 * also "" for a locator that has no protocol.
	 */
	public static String returnProtocol()
	{
		return mReturnProtocol;
	}
}
