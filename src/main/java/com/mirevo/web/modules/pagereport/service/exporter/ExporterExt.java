package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.web.WRException;
import com.mirevo.web.util.css.CssParser;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import jet.datastream.DSTemplatible;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;

public class ExporterExt {

	private RuntimeInfo runtimeInfo;
	
	/**
	 * Registers itself under "ext$" in the runtime info so that components can reach this exporter
	 * during rendering.
	 */
	public ExporterExt(RuntimeInfo runtimeInfo){
		this.runtimeInfo = runtimeInfo;
		this.runtimeInfo.put("ext$", this);
	}
	
	public RuntimeInfo getRuntimeInfo(){
		return this.runtimeInfo;
	}
	
	/**
	 * Renders the page's component tree into UTF-8 bytes; with no page or no root component the
	 * result is an empty array.
	 */
	public byte[] export() throws WRException{
		
		RenderBuffer renderBuffer = new RenderBuffer();
		
		//create components
		if (runtimeInfo.getDSPage() != null) {
			Component compRoot = ExportHelper.createComponent(runtimeInfo.getDSPage(), runtimeInfo);
			if (compRoot != null) {
				compRoot.render(renderBuffer);
			}
		}
		
		try {
			return renderBuffer.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new WRException(2, e);
		}
	}
	
	//generate css for the objects in the template map.
	public void generateCSS(RenderBuffer renderBuffer) throws WRException{
		
		//create css list
		Map kcMap = ((BidiHashMap)runtimeInfo.get("tmpMap")).getKOMap();
		
		StringBuilder cssStyles = new StringBuilder();
		Iterator kcKeys = kcMap.keySet().iterator();
		
		try {
			while (kcKeys.hasNext()) {
				
				Object obj = null;
				String key = (String)kcKeys.next();
				JetRptObject kObj = (JetRptObject)kcMap.get(key);
				if (kObj instanceof DSTemplatible) {
					obj = (DSTemplatible)kObj;
				}	else if (kObj instanceof JRObjectTemplate) {
					obj = (JRObjectTemplate)kObj;
				}
				if (!(obj instanceof DSTemplatible)) continue;
				
				// The cast works only for DSTemplatible objects; a JRObjectTemplate that is not
				// DSTemplatible is skipped above so the remaining styles are still generated.
				switch(((DSTemplatible)obj).getObjectType()) {
					// These object types get no generated class here; 16385 is the one Container
					// hands to VOTable.
					case 42 :
						continue;
					case 72 :
						continue;
					case 74 :
						continue;
					case 75 :
						continue;
					case 16385 :
						continue;
	
					default :
						break;
				}
	
				//dynamic update style
				cssStyles.append(ExportHelper.getClazz(key, (DSTemplatible)obj, runtimeInfo));
			}
		} catch (Exception ignore) {
		
		}

		// Make the default page style be not hidden.
		cssStyles.append(".pageStyle{display:block;}");

		CssParser cssParser = new CssParser(cssStyles);
		cssParser.parse();
		String data = cssParser.toCSSString();
		renderBuffer.append(data);
	}

	public void destroy() {
		runtimeInfo.destroy();
	}
}
