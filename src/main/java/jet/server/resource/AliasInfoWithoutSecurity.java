package jet.server.resource;

import jet.cs.ExProperties;

/** 
	*  This class is used to construct alias tree from an alias repository wihtout 
	*  security information replicated. 
	*  It also provides interface to access nodes in the tree. 
	*/

public class AliasInfoWithoutSecurity  extends GenericAliasInfo {
	
/** 
	* Constructor for Administator or a common user
	*  
	* @param  rsctreeMan: [ResourceTreeMan]  the resourcetree manager
	* note that the RealmInfo and User name is not used here!

	* load the only (default) alias tree without considering anything about security settings.
	*/  
   public  AliasInfoWithoutSecurity (ResourceTreeMan rsctreeMan){
  	  super (); 
	  this.rsctreeMan = rsctreeMan;  	  
	  // The root maps to "/" and has no children. rscInfo stays null here, so save() returns false
	  // without exporting.
	  root=new AliasRoot("/"); 
    }


	/**
	* export the alias information as properties collection.
	* Note this function does not save the alise to the server!
	*  @param Properties aliases   alias information properties
	*  @param Properties aliasesvisibilityinfo    hidden property information
	*/

    public  void export (ExProperties aliases,ExProperties aliasesvisibilityinfo) 
	{
	 	//nothing is exported
	}

	
}
