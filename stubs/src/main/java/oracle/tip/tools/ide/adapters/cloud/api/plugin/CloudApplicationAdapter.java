/* Stand-in of the integration platform's adapter SDK: what the platform asks of an application adapter at design time. */
package oracle.tip.tools.ide.adapters.cloud.api.plugin;

import oracle.tip.tools.ide.adapters.cloud.api.connection.CloudConnection;
import oracle.tip.tools.ide.adapters.cloud.api.generation.RuntimeMetadataGenerator;
import oracle.tip.tools.ide.adapters.cloud.api.metadata.CloudMetadataBrowser;
import oracle.tip.tools.ide.adapters.cloud.api.query.QuerySupport;

public interface CloudApplicationAdapter {

    CloudConnection getConnection();

    CloudMetadataBrowser getMetadataBrowser(CloudConnection connection);

    RuntimeMetadataGenerator getRuntimeMetadataGenerator();

    QuerySupport getQuerySupport(CloudConnection connection);

    String getName();
}
