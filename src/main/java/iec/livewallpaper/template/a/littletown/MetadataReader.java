/*
 * Resolves a channel name once and keeps it in the "channelsave" preferences. The constructor
 * reads the stored value first; when it is missing, the manifest meta-data key is read, falling
 * back to "default", and the result is saved, so later instances return the stored value even if
 * the manifest changes. The other methods read arbitrary manifest meta-data keys through one
 * private static lookup.
 */
package iec.livewallpaper.template.a.littletown;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetadataReader {
	
	private String CHANNEL="";
	private SharedPreferences sPrefToSaveChannel ;
	private String prefName = "channelsave";
	private String dataKey = "channel";
	private String metaDataKey = "iec.livewallpaper.channel";
	
	private Context context;
	
	public MetadataReader(Context context) {
		this.context = context;
		
		sPrefToSaveChannel = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		
		String chn = sPrefToSaveChannel.getString(dataKey, "");
		// An empty stored string counts as missing, so the manifest is read again in that case.
		if(chn.length() > 0){
			CHANNEL = chn;
		}else{
			// Without the key in the manifest the channel is "default".
			CHANNEL = getMetaDataValue(metaDataKey,"default");
			SharedPreferences.Editor edit = sPrefToSaveChannel.edit();
			edit.putString(dataKey, CHANNEL);
			edit.commit();
		}
		
	}
	
	public String getChannelName(){
		return CHANNEL;
	}
	
	/**
	 * Returns null when the key is absent from the manifest meta-data.
	 */
	public String getMetaData(String KEY_NAME) {
		return getMetaDataValue(context, KEY_NAME);
	}
	
	/**
	 * A missing key yields DEF_VALUE, but a present key keeps its value.
	 */
	public String getMetaDataValue(String KEY_NAME,String DEF_VALUE) {
		String value = getMetaDataValue(context, KEY_NAME);
		return value != null ? value : DEF_VALUE;    	
	}

	/**
	 * Static form for callers without an instance; like getMetaData it returns null for a missing
	 * key.
	 */
	public static String getData(Context context, String KEY_NAME) {
		return getMetaDataValue(context, KEY_NAME);
	}

	/**
	 * Returns null when the key is missing. It throws RuntimeException if the package is not
	 * found. Non-string values come back through toString().
	 */
	private static String getMetaDataValue(Context context, String KEY_NAME) {
		Object value = null;
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo applicationInfo;
		try {
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (applicationInfo != null && applicationInfo.metaData != null) {
				value = applicationInfo.metaData.get(KEY_NAME);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not read the name in the manifest file.", e);
		}
		return value != null ? value.toString() : null;
	}	
}
