/*
 * Stores product notifications through MyBatis statements in the namespace from fetchNamespace,
 * switching on the notification type. Only BUSINESS_INTELLIGENCE has statements, and any other
 * type throws IllegalArgumentException. create assigns an id from the injected generator, sets it
 * on the passed object and inserts it. Reads and deletes take an id collection passed as the
 * idList parameter.
 */
package com.avast.bc.appservice.station.subscription.dao.impl;

import com.avast.bc.appservice.station.subscription.dao.ProductNotificationDao;
import com.avast.bc.appservice.station.subscription.model.ProductNotification;
import com.avast.bc.appservice.station.subscription.model.ProductNotificationType;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.business.persistence.mybatis.dao.AbstractDao;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ProductNotificationDaoImpl extends AbstractDao implements ProductNotificationDao {

    /**
     * Statement ids are resolved inside the namespace that fetchNamespace returns, so they must
     * match the mapper there.
     */
    private static final String SQL_QUERY_SELECT_BY_ID_AND_STALE_BI = "selectProductNotificationByIdAndStaleBi";

    private static final String SQL_QUERY_INSERT_ONE_BI = "insertOneBi";

    private static final String SQL_QUERY_DELETE_BI_BY_IDS = "deleteBiByIds";

    /**
     * The parameter map keys must match the names the mapper statements refer to.
     */
    private static final String SQL_QUERY_PARAM_IDS = "idList";

    private static final String SQL_QUERY_PARAM_STALE_TIME = "staleTime";

    IdGenerator<ByteString> idGenerator;

    @Inject
    public ProductNotificationDaoImpl(TransactionClient transactionClient, IdGenerator<ByteString> idGenerator) {
        super(transactionClient);
        this.idGenerator = idGenerator;
    }

    @Override
    public List<ProductNotification> getByIdsAndStale(ProductNotificationType notificationType, Collection<ByteString> ids, long stalePeriod, TimeUnit timeunit) {
        // The cutoff is an absolute epoch-millis value, for example stalePeriod 5 with MINUTES
        // gives now minus 300000. ImmutableMap.of rejects null values, so null ids throws
        // NullPointerException before the switch.
        var parameters = ImmutableMap.of(
                SQL_QUERY_PARAM_IDS, ids,
                SQL_QUERY_PARAM_STALE_TIME, System.currentTimeMillis() - (timeunit.toMillis(stalePeriod))
        );
        // BILLING falls to default and throws.
        switch (notificationType) {
            case BUSINESS_INTELLIGENCE:
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_ID_AND_STALE_BI, parameters);


            default:
                throw new IllegalArgumentException("Unsupported notification type " + notificationType);
        }
    }

    @Override
    public ByteString create(ProductNotification productNotification) {
        // The id is generated and set on the caller's object before the type check. An unsupported
        // type therefore still leaves the object mutated when the exception is thrown.
        var newId = idGenerator.generate();
        productNotification.setId(newId);
        switch (productNotification.getNotificationType()) {
            case BUSINESS_INTELLIGENCE:
                getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_BI, productNotification);
                return newId;

            default:
                throw new IllegalArgumentException("Unsupported notification type " + productNotification.getNotificationType());
        }
    }

    @Override
    public void delete(Collection<ByteString> ids, ProductNotificationType productNotificationType) {
        var parameters = ImmutableMap.of(
                SQL_QUERY_PARAM_IDS, ids
        );
        switch (productNotificationType) {
            case BUSINESS_INTELLIGENCE:
                getMyBatisDao().delete(SQL_QUERY_DELETE_BI_BY_IDS, parameters);
                return;


            default:
                throw new IllegalArgumentException("Unsupported notification type " + productNotificationType);
        }
    }

    /**
     * Namespace prefixed to every statement id above.
     */
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.ProductNotificationMapper";
    }
}
