/*
 * Holds descriptive data about one query of a data source: its names, the business view and report
 * cube it relates to, validity flags, a query type code, and lists of business views and
 * connection names. After construction it is filled through its setters and add methods, and it is
 * read through the QueryInfo interface.
 */
package jet.server.jrserver;

import java.util.ArrayList;
import java.util.List;

import jet.server.api.BusinessViewInfo;
import jet.server.api.QueryInfo;

public class JRQueryInfo implements QueryInfo {
        private static final long serialVersionUID = -1118808965965258792L;
        private String datasourceName = null;
        private String name = null;
        private String businessViewName = null;
        private String reportCubeName = null;
        private boolean validForCRD = false;
        private boolean validForCube = false;
        /**
         * Stays 0 until setQueryType is called; nothing here gives its values a meaning.
         */
        private int queryType = 0;

        /**
         * Both lists are created at construction, so the add methods never meet null.
         */
        private ArrayList businessViewInfos = null;
        private ArrayList connectionNames = new ArrayList();

        public JRQueryInfo(String datasourceName, String name) {
            this.datasourceName = datasourceName;
            this.name = name;
            this.businessViewInfos = new ArrayList();
        }

        @Override
        public String getDatasourceName() {
            return this.datasourceName;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getBusinessViewName() {
            return this.businessViewName;
        }

        /**
         * Sets the value that getBusinessViewName returns.
         */
        public void setBusinessName(String name) {
            this.businessViewName = name;
        }

        @Override
        public String getReportCubeName() {
            return this.reportCubeName;
        }

        public void setReportCubeName(String name) {
            this.reportCubeName = name;
        }

        @Override
        public boolean isValidForCRD() {
            return this.validForCRD;
        }

        public void setIsValidForCRD(boolean b) {
            this.validForCRD = b;
        }

        @Override
        public boolean isValidForCube() {
            return this.validForCube;
        }

        public void setIsValidForCube(boolean b) {
            this.validForCube = b;
        }

        public void addBusinessView(BusinessViewInfo businessViewInfo) {
            this.businessViewInfos.add(businessViewInfo);
        }

        @Override
        public List getBusinuessViewInfos() {
            // Returns the internal list itself, so changes made by a caller show up in later
            // calls.
            return this.businessViewInfos;
        }

        public void addConnectionName(String connectionName) {
            this.connectionNames.add(connectionName);
        }

        @Override
        public String[] getConnectionNames() {
            // Builds a new array on each call, so changes to the array do not reach the list; an
            // instance with no connections gives an empty array.
            return (String[]) this.connectionNames.toArray(new String[0]);
        }

        @Override
        public int getQueryType() {
            return this.queryType;
        }

        public void setQueryType(int queryType) {
            this.queryType = queryType;
        }

    }
