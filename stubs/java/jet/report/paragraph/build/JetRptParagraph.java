/*
 * Stand-in for the report engine's class jet.report.paragraph.build.JetRptParagraph, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.paragraph.build;

public class JetRptParagraph extends jet.report.JetRptObject {
}
