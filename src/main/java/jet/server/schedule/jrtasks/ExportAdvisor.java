/*
 * Collects export items keyed by publish type, format and an extra key, and orders them so exports
 * that share report settings run together. getSortedExportItems and splitLayers walk the items
 * with a copied ExportContext, taking every matching item and then re-aiming the context at a
 * leftover one. sortOnReport makes such layers for each named context, and buildLayers merges them
 * recursively into sortedItems.
 */
package jet.server.schedule.jrtasks;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ExportAdvisor {
    /**
     * Item key string to ExportItem; adding an item whose key already exists replaces the stored
     * one.
     */
    private Map items;
    private Map layers;
    private List sortedItems;
    
    public ExportAdvisor(){
        items = new Hashtable();
        layers = null;
        sortedItems = null;
    }
    
    public ExportItem addExportItem(int publishType, int format){
        return addExportItem(publishType, format, ExportItem.DEFAULT_ADDITIVE_KEY);
    }
    
    /**
     * Returns the stored item when its key exists, so repeated calls give the same object with its
     * precision and flags.
     */
    public ExportItem addExportItem(int publishType, int format, String additiveKey){
        ExportItem item = getExportItem(publishType, format, additiveKey);
        if(item == null){
            item = new ExportItem(publishType, format, additiveKey);
            addExportItem(item);
        }
        return item;
    }
    
    public void addExportItem(ExportItem item){
        if(item != null){
            String key = item.getKey();
            items.put(key, item);
        }
    }
    
    public ExportItem getExportItem(int publishType, int format){
        return getExportItem(publishType, format, ExportItem.DEFAULT_ADDITIVE_KEY);
    }
    public ExportItem getExportItem(int publishType, int format, String additiveKey){
        String key = ExportItem.getKey(publishType, format, additiveKey);
        return (ExportItem)items.get(key);
    }
    
    public List getSortedExportItems(ExportContext exportContext){
        exportContext = new ExportContext(exportContext);
        List itemList = new ArrayList(items.values());
        List ret = new ArrayList();
        // Each pass takes every item the current settings match; matchToExport then makes the
        // context match the first leftover item, so the next pass removes at least that one and
        // the loop ends.
        while(itemList.size() > 0){
        	for( Iterator it = itemList.iterator(); it.hasNext(); ) {
        		ExportItem item = (ExportItem)it.next();
	            if(exportContext.isMatchExport(item)){
	                ret.add(item);
	                it.remove();
	            }
        	}
            matchToFirst(exportContext, itemList);
        }
        return ret;
    }

    /**
     * Same passes as getSortedExportItems, but each pass is kept as its own layer; the first layer
     * is empty when the context matches no item at the start.
     */
    private List splitLayers(ExportContext context){
        context = new ExportContext(context);
        List itemList = new ArrayList(items.values());
        List ret2 = new ArrayList();
        while(itemList.size() > 0){
            List ret = new ArrayList();
        	for( Iterator it = itemList.iterator(); it.hasNext(); ) {
        		ExportItem item = (ExportItem)it.next();
	            if(context.isMatchExport(item)){
	                ret.add(item);
	                it.remove();
	            }
        	}
        	ret2.add(ret);
            matchToFirst(context, itemList);
        }
        return ret2;
    }

    
    /**
     * @param contexts the report contexts by key, each containing parameter values such as precision, styleGroups...
     * @return The export items in the order to perform them during the single report run.
     */
    public List sortOnReport(Map contexts){
        sortedItems = new ArrayList(items.size());

        HashMap contextTable = new HashMap();
        for(Iterator it = contexts.keySet().iterator(); it.hasNext();){
        	String key = (String) it.next();
            // Each context splits the same full item set, so every item lies in exactly one layer
            // per context.
            contextTable.put(key, splitLayers((ExportContext)contexts.get(key)));
        }

        layers = buildLayers(contextTable, sortedItems);
        return sortedItems;
    }
    
    /**
     * Finds the largest layer over all contexts, removes it from its context and adds its items to
     * export. The first key reaching the maximum wins, and HashMap order is not fixed. buildLayers
     * calls it only while some layer is non-empty, so maxKey is always found.
     */
    private String takeLargest(HashMap contextTable, List export){
    	int max = 0;
    	String maxKey = null;
        for(Iterator it = contextTable.keySet().iterator();it.hasNext();){
        	String key = (String) it.next();
        	for(Iterator it2 = ((List)contextTable.get(key)).iterator();it2.hasNext();) {
        		List layer = (List)it2.next();
        		if(layer.size() > max){
        			max = layer.size();
        			maxKey = key;
        		}
        	}
        }
        // The first layer of maxKey with size max is the one found above; removing by index keeps
        // the other layers in order.
        List layerList = (List)contextTable.get(maxKey);
        List layer = null;
        for ( int i = 0; i < layerList.size(); i++ ) {
        	if ( ((List)layerList.get(i)).size() == max ) {
        		layer = (List)layerList.remove(i);
        		break;
        	}
        }
        
        export.addAll(layer);
        return maxKey;
    }
    
    /**
     * The new table drops key, and every other context keeps, layer by layer, only the items also
     * in layer; takeMatching removes those items from contextTable's own lists, and empty results
     * are dropped.
     */
    private HashMap excludeKey(HashMap contextTable, String key, List layer){
    	HashMap ret = new HashMap();
        for(Iterator it = contextTable.keySet().iterator();it.hasNext();){
        	String tmpKey = (String) it.next();
            if(tmpKey.equals(key))
                continue;
            List origLayers = (List)contextTable.get(tmpKey);
            List ret2 = new ArrayList();
            for(Iterator it2 = origLayers.iterator();it2.hasNext();){
            	List origLayer = (List)it2.next();
            	List matchedLayer = takeMatching(origLayer, layer);
            	if(!matchedLayer.isEmpty())
            		ret2.add(matchedLayer);
            }
            ret.put(tmpKey, ret2);
        }
        return ret;
    }
    
    private HashMap buildLayers(HashMap contextTable, List sortedItem){
        HashMap ret = new HashMap();
        // One context left: its entry is removed and its layers go to sortedItem in order.
        if(contextTable.size() == 1){
            String contextKey = (String)contextTable.keySet().iterator().next();
            List origLayers = (List)contextTable.remove(contextKey);
            ret.put(contextKey, origLayers);
            for(Iterator it = origLayers.iterator();it.hasNext();){
            	List origLayer = (List)it.next();
                sortedItem.addAll(origLayer);
            }
            return ret;
        }
        // Each round takes the largest layer of any context, narrows the other contexts to its
        // items and orders them by recursion, so its items reach sortedItem only through the last
        // remaining context's layers. An empty table returns an empty map at once.
        while(true){
            if(allEmpty(contextTable))
                break;
            List layer = new ArrayList();
            String key = takeLargest(contextTable, layer);
            List layers = new ArrayList();
            layers.add(layer);
            ret.put(key, layers);
            HashMap layersInCtxt = excludeKey(contextTable, key, layer);
            HashMap retLayer = buildLayers(layersInCtxt, sortedItem);
            mergeInto(ret, retLayer);
            if(allEmpty(contextTable))
                break;
        }
        return ret;
    }
    
    private void mergeInto(HashMap mainContext, HashMap subContext){
        for(Iterator contIt = subContext.keySet().iterator();contIt.hasNext();){
        	String key = (String) contIt.next();
            List mainLayers = (List)mainContext.get(key);
            if(mainLayers == null){
                mainLayers = new ArrayList();
                mainContext.put(key, mainLayers);
            }
            List subLayers = (List)subContext.get(key);
            mainLayers.addAll(subLayers);
        }
    }
    
    /**
     * Walks each context's layers from the end, deleting empty ones until a non-empty layer
     * returns false; true means every layer was empty and is now removed.
     */
    private boolean allEmpty(HashMap contextTable){
    	for(Iterator it2 = contextTable.values().iterator();it2.hasNext();){
    		List ctxLayers = (List)it2.next();
            for(int i = ctxLayers.size() - 1; i >= 0; i--){
                List ctxLayer = (List)ctxLayers.get(i);
                if(!ctxLayer.isEmpty())
                    return false;
                ctxLayers.remove(i);
            }
        }
        return true;
    }
    
    /**
     * Moves each item of layer, in layer's order, out of origLayer when an equal key is found
     * there. Example: origLayer [A, B, C] and layer [C, A] give [C, A] and leave [B].
     */
    private List takeMatching(List origLayer, List layer){
        List ret = new ArrayList();
        for(Iterator it = layer.iterator();it.hasNext();){
        	ExportItem item = (ExportItem)it.next();
            for(int i = origLayer.size() - 1; i >= 0; i--){
                if(((ExportItem)origLayer.get(i)).equals(item)){
                    ret.add(origLayer.remove(i));
                    break;
                }
            }
        }
        return ret;
    }

    private void addToLayer(HashMap layers, String key, List layer){
        List layersOfKey = (List)layers.get(key);
        if(layersOfKey == null){
            layersOfKey = new ArrayList();
            layers.put(key, layersOfKey);
        }
        layersOfKey.add(layer);
    }
    
    /**
     * Picks the first stored item the context already matches, then aligns the context with it and
     * takes its precision, where only 2 gives true; Hashtable order decides which item comes
     * first. With no items the context is unchanged.
     */
    public void initContext(ExportContext context){
        ExportItem oppositeItem = null;
        // falls back to the last item when none matches
        for(Iterator it = items.values().iterator();it.hasNext();){
        	oppositeItem = (ExportItem)it.next();
            if(context.isMatchExport(oppositeItem)){
                break;
            }
        }
        if(oppositeItem != null){
            context.matchToExport(oppositeItem);
            context.setPrecision(oppositeItem.getPrecision());
        }

    }
    
    public void initContext(ExportContext target, ExportContext source){
        if(items.size() > 0){
            // Inverting the source precision makes the search skip items of the source's
            // precision: source true on a precision-sensitive context rejects items with precision
            // 2. initContext then sets precision from the chosen item.
            target.setPrecision(!source.getPrecision());
            initContext(target);
        } else {
            ExportContext.copyContext(target, source);
        }
    }
    
    private static void matchToFirst(ExportContext context, Collection items){
        if(items == null || items.size() == 0)
            return;
        context.matchToExport((ExportItem)items.iterator().next());
    }


}
