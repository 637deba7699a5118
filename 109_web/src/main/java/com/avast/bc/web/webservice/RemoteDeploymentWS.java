/*
 * Exposes remote deployment operations as JSON-RPC service operations, each a thin wrapper that
 * forwards to one of three injected services inside a transaction. Parameter annotations declare
 * the access each call needs: deployment ids are checked for read, update or delete, and company,
 * agent and device ids are checked against their own entity types. Most methods that take a
 * deployment id first reject a null or empty id and return null, an empty list, an empty query
 * result or nothing at all, so those delegates only ever see a non-empty id. No state is kept
 * between calls apart from the injected collaborators.
 */
package com.avast.bc.web.webservice;

import static com.avast.bc.web.auth.authz.AuthorizedOperation.DELETE;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.READ;
import static com.avast.bc.web.auth.authz.AuthorizedOperation.UPDATE;

import com.avast.bc.company.model.Company;
import com.avast.bc.masteragent.model.db.MasterAgent;
import com.avast.bc.remotedeployment.BcRemoteDeploymentUserService;
import com.avast.bc.remotedeployment.RemoteDeploymentUserService;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentConfig;
import com.avast.bc.remotedeployment.model.db.RemoteDeploymentDevice;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentAwareAgent;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentDeviceView;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentGroupTreeNode;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentInstallerParameters;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentSettingsOverview;
import com.avast.bc.remotedeployment.model.view.RemoteDeploymentView;
import com.avast.bc.remotedeployment.web.RemoteDeploymentWebUserService;
import com.avast.bc.web.auth.authz.annotation.PermissionArea;
import com.avast.bc.web.auth.authz.annotation.RequiredPermission;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.avast.business.persistence.mybatis.transaction.annotation.SpringTransactional;
import com.avast.business.web.ui.authentication.CurrentSession;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@SpringTransactional
@ApplicationService
@PermissionArea(RemoteDeploymentConfig.class)
public class RemoteDeploymentWS {
    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteDeploymentWS.class);

    private final RemoteDeploymentUserService remoteDeploymentService;
    /**
     * Used only by startDeployment, the one operation that also carries installer parameters;
     * every other deployment step goes through remoteDeploymentService.
     */
    private final BcRemoteDeploymentUserService bcRemoteDeploymentService;
    /**
     * Serves the aware-agent list and the settings overview, the two read views not taken from
     * remoteDeploymentService.
     */
    private final RemoteDeploymentWebUserService remoteDeploymentWebUserService;

    /**
     * Supplies the logged-in user whose id createDeployment passes to the service.
     */
    private final CurrentSession currentSession;

    @Inject
    public RemoteDeploymentWS(RemoteDeploymentUserService remoteDeploymentService,
            BcRemoteDeploymentUserService bcRemoteDeploymentService,
            RemoteDeploymentWebUserService remoteDeploymentWebUserService,
            CurrentSession currentSession) {
        this.remoteDeploymentService = remoteDeploymentService;
        this.bcRemoteDeploymentService = bcRemoteDeploymentService;
        this.remoteDeploymentWebUserService = remoteDeploymentWebUserService;
        this.currentSession = currentSession;
    }

    /**
     * The company id is passed on without a null or empty check; read access on Company is the
     * only gate.
     */
    @ServiceOperation
    public Collection<RemoteDeploymentView> listDeployments(@RequiredPermission(operation = READ, idInfo = Company.class) ByteString companyId) {
        return remoteDeploymentService.listDeployments(companyId);
    }

    @ServiceOperation
    public RemoteDeploymentView getDeployment(@RequiredPermission(operation = READ) ByteString remoteDeploymentId) {
        // A null or empty id returns null without calling the service, so clients must handle a
        // null view as well as a found one.
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            return remoteDeploymentService.getDeployment(remoteDeploymentId);
        } else {
            return null;
        }
    }

    @ServiceOperation
    public RemoteDeploymentView createDeployment(@RequiredPermission(operation = UPDATE, idInfo = Company.class) ByteString companyId) {
        // The user id comes from the session, not from the request, so the caller cannot choose
        // which user the new deployment is created for.
        UUID userId = currentSession.user()
                .getId();
        return remoteDeploymentService.createDeployment(companyId, userId);
    }

    @ServiceOperation
    public void discardDeployment(@RequiredPermission(operation = DELETE) ByteString remoteDeploymentId) {
        // A null or empty id is ignored silently; since the operation returns nothing, the client
        // sees the same outcome as a successful discard.
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            remoteDeploymentService.discardDeployment(remoteDeploymentId);
        } else {
            // WS does not have any return value
        }
    }

    /**
     * Requires update access on the deployment and read access on each master agent id, and the
     * directory credentials travel as plain strings straight to the service. The agents array must
     * not be null, because Arrays.asList on a null array throws NullPointerException.
     */
    @ServiceOperation
    public RemoteDeploymentView browseActiveDirectory(@RequiredPermission(operation = UPDATE) ByteString remoteDeploymentId,
            @RequiredPermission(operation = READ, idInfo = MasterAgent.class) ByteString[] agents,
            String userName,
            String userPassword,
            String domainName) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            // Arrays.asList wraps the array as a fixed-size list view rather than copying it into
            // a new collection.
            return remoteDeploymentService.browseActiveDirectory(remoteDeploymentId, Arrays.asList(agents), userName, userPassword, domainName);
        } else {
            return null;
        }
    }

    @ServiceOperation
    public RemoteDeploymentView configureDeployment(@RequiredPermission(operation = UPDATE) ByteString remoteDeploymentId) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            return remoteDeploymentService.configureDeployment(remoteDeploymentId);
        } else {
            return null;
        }
    }

    @ServiceOperation
    public RemoteDeploymentView startDeployment(@RequiredPermission(operation = UPDATE) ByteString remoteDeploymentId,
            RemoteDeploymentInstallerParameters installerParameters) {
        // installerParameters is forwarded exactly as received, including when it is null; only
        // the deployment id is guarded here.
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            return bcRemoteDeploymentService.startDeployment(remoteDeploymentId, installerParameters);
        } else {
            return null;
        }
    }

    @ServiceOperation
    public RemoteDeploymentView stepBackInDeployment(@RequiredPermission(operation = UPDATE) ByteString remoteDeploymentId) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            return remoteDeploymentService.stepBackInDeployment(remoteDeploymentId);
        } else {
            return null;
        }
    }

    @ServiceOperation
    public List<RemoteDeploymentGroupTreeNode> getGroupTreeByDeployment(@RequiredPermission(operation = READ) ByteString remoteDeploymentId,
            boolean markedDevicesOnly) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            return remoteDeploymentService.getGroupTreeByDeployment(remoteDeploymentId, markedDevicesOnly);
        } else {
            // An empty mutable list, not null, is returned for a missing id, unlike the
            // single-view operations above.
            return new ArrayList<>();
        }
    }

    @ServiceOperation
    public ConstrainedQueryResult<RemoteDeploymentDeviceView> getDevicesByDeploymentAndConstraint(@RequiredPermission(operation = READ) ByteString remoteDeploymentId,
            boolean markedDevicesOnly,
            ConstrainedQuery constrainedQuery) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            // A null query is replaced by a default-constructed ConstrainedQuery, so the service
            // never receives null for the constraint.
            return remoteDeploymentService.getDevicesByDeploymentAndConstraint(remoteDeploymentId, markedDevicesOnly,
                    constrainedQuery == null ? new ConstrainedQuery() : constrainedQuery);
        } else {
            // For a missing id the result has an empty item list and both numeric arguments set to
            // 0.
            return new ConstrainedQueryResult<>(new ArrayList<>(), 0, 0);
        }
    }

    /**
     * Needs only read access on the deployment but update access on every device id in both mark
     * and unMark. No id guard is applied, and either array being null makes Arrays.asList throw
     * before the service is reached.
     */
    @ServiceOperation
    public void markDevicesForDeployment(@RequiredPermission(operation = READ, idInfo = RemoteDeploymentConfig.class) ByteString remoteDeploymentId,
            @RequiredPermission(operation = UPDATE, idInfo = RemoteDeploymentDevice.class) ByteString[] mark,
            @RequiredPermission(operation = UPDATE, idInfo = RemoteDeploymentDevice.class) ByteString[] unMark) {
        remoteDeploymentService.markDevicesForDeployment(remoteDeploymentId, Arrays.asList(mark), Arrays.asList(unMark));
    }

    /**
     * Company-scoped like listDeployments, and likewise forwarded without a null or empty check.
     */
    @ServiceOperation
    public List<RemoteDeploymentAwareAgent> getRemoteDeploymentAwareAgent(@RequiredPermission(operation = READ, idInfo = Company.class)
    final ByteString companyId) {
        return remoteDeploymentWebUserService.getRemoteDeploymentAwareAgent(companyId);
    }

    @ServiceOperation
    public RemoteDeploymentSettingsOverview getRemoteDeploymentSettingsOverview(@RequiredPermission(operation = READ) ByteString remoteDeploymentId) {
        // Returns null for a null or empty id, the same contract as getDeployment.
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            return remoteDeploymentWebUserService.getRemoteDeploymentSettingsOverview(remoteDeploymentId);
        } else {
            return null;
        }
    }

    /**
     * Follows the same split as markDevicesForDeployment: read on the deployment, update on each
     * device. An empty deployment id is silently ignored, but a null deviceIds array still throws
     * once the id is non-empty.
     */
    @ServiceOperation
    public void abortDevicesFromDeployment(@RequiredPermission(operation = READ, idInfo = RemoteDeploymentConfig.class) ByteString remoteDeploymentId,
            @RequiredPermission(operation = UPDATE, idInfo = RemoteDeploymentDevice.class) ByteString[] deviceIds) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            remoteDeploymentService.abortDevicesFromDeployment(remoteDeploymentId, Arrays.asList(deviceIds));
        } else {
            // WS does not have any return value
        }
    }

    /**
     * Same permissions and guard as abortDevicesFromDeployment; only the service call differs.
     */
    @ServiceOperation
    public void retryDevicesForDeployment(@RequiredPermission(operation = READ, idInfo = RemoteDeploymentConfig.class) ByteString remoteDeploymentId,
            @RequiredPermission(operation = UPDATE, idInfo = RemoteDeploymentDevice.class) ByteString[] deviceIds) {
        if (remoteDeploymentId != null && !remoteDeploymentId.isEmpty()) {
            remoteDeploymentService.retryDevicesForDeployment(remoteDeploymentId, Arrays.asList(deviceIds));
        } else {
            // WS does not have any return value
        }
    }
}
