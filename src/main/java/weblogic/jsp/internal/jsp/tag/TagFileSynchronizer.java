/*
 * Keeps, for each tag file URI, the list of TagFileTagInfo objects that describe that tag file, so
 * that tag information read into one of them can be copied into all the others. Instances whose
 * library has no resource URI yet wait in a separate pending list until the next lookup retries
 * them. Registration and lookup lock the map or the pending list, while mergeTagInfo locks the
 * synchronizer object itself.
 */
package weblogic.jsp.internal.jsp.tag;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * used to synchronize the modification of the tag file information for the tag instances
 * to make sure all active <code>TagFileTagInfo</code> instances of a tag file has the same tag information.
 */
public class TagFileSynchronizer {

	/**
	 * Maps a tag file URI to its registered instances; each list holds an instance at most once,
	 * and removeTagFileTagInfoInstances drops the whole entry.
	 */
	private Map<URI, List<TagFileTagInfo>> tagFileInfoMap = new HashMap<URI,List<TagFileTagInfo>>();
	/**
	 * Instances queued while their library had no resource URI; getTagInfoInstances drains and
	 * retries them.
	 */
	private List<TagFileTagInfo> tagInfoUninitialized = new ArrayList<TagFileTagInfo>();
	
	/**
	 * Marks tfti initialized and copies its information into every other instance under the same
	 * URI; tfti itself need not be registered, and an unknown URI copies nothing.
	 */
	public synchronized void mergeTagInfo(URI tagFileURI, TagFileTagInfo tfti) {
		 
		assert tagFileURI != null: "Illegal tag file URI instance";
		assert tfti != null: "Illegal TagFileTagInfo instance";
		
		tfti.setInitialized(true);
		if (tagFileInfoMap.containsKey(tagFileURI)) {
			List<TagFileTagInfo> instances = tagFileInfoMap.get(tagFileURI);
			for (int i=0; i<instances.size(); i++) {
				TagFileTagInfo info = instances.get(i);
				if (info != tfti) {
					info.copy(tfti);
				}
			}
		}
	}
		
	public List<TagFileTagInfo> getTagInfoInstances(URI uri) {
		List<TagFileTagInfo> uninitialized = null;
		// The pending list is copied and cleared under its lock, and the instances are initialized
		// afterwards, so an instance that still has no resource can be queued again for a later
		// call.
		synchronized (tagInfoUninitialized) {
			if (tagInfoUninitialized.size() > 0) {
				uninitialized = new ArrayList<TagFileTagInfo>();
				uninitialized.addAll(tagInfoUninitialized);
				tagInfoUninitialized.clear();
			}
		}
		if (uninitialized != null) {
			for (TagFileTagInfo tfti: uninitialized) {
				tfti.initTagFileTagInfoIfPossible();
			}
		}

		synchronized(tagFileInfoMap) {
			// Returns the list held in the map itself; an unknown URI gives an immutable empty
			// list.
			if (tagFileInfoMap.containsKey(uri)) {
				return tagFileInfoMap.get(uri);
			}
		}
		return Collections.<TagFileTagInfo>emptyList();
	}
	
	public void initTagFileTagInfoInstance(URI uri, TagFileTagInfo tfti) {
		if (uri==null) return;
		synchronized(tagFileInfoMap) {
			List<TagFileTagInfo> instances;
			if (tagFileInfoMap.containsKey(uri)) {
				instances = tagFileInfoMap.get(uri);
			}
			else {
				instances = new ArrayList<TagFileTagInfo>();
				tagFileInfoMap.put(uri, instances);
			}
			
			// The contains check stops the same instance from being added twice when it registers
			// more than once.
			if (!instances.contains(tfti)) {
				instances.add(tfti);
			}
		}
	}
	
	public void initTagFileTagInfoInstance(boolean libInitialized, URI uri, TagFileTagInfo tfti) {
		// Without a library resource the instance is queued whatever the uri is, and it is retried
		// on the next getTagInfoInstances call.
		if (!libInitialized) {
			synchronized(tagInfoUninitialized) {
				tagInfoUninitialized.add(tfti);
			}
			return;
		}
		if (uri!=null) {
			initTagFileTagInfoInstance(uri, tfti);
		}
	}
	
	public void removeTagFileTagInfoInstances(URI uri) {
		synchronized(tagFileInfoMap) {
			List<TagFileTagInfo> tags = tagFileInfoMap.get(uri);
			// already removed, e.g. by another instance sharing the same tag file
			if (tags == null) {
				return;
			}
			// The removed instances are also purged from the pending list so a later lookup does
			// not initialize them again; then each one removes its tag file from its library.
			synchronized(tagInfoUninitialized) {
				tagInfoUninitialized.removeAll(tags);
			}
			tagFileInfoMap.remove(uri);
			for (TagFileTagInfo tag: tags) {
				tag.remove();
			}
		}
	}
}
