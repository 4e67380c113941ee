/*
 * Stand-in for the report engine's class jet.rptservice.impl.PropValueProviderImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.impl;

public class PropValueProviderImpl extends jet.util.link.PropValueProvider {

    public PropValueProviderImpl() {
    }

    public PropValueProviderImpl(java.lang.Object a0) {
        keep("arg0", a0);
    }
}
