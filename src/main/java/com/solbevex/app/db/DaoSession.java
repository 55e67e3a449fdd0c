/*
 * Builds and holds the greenDAO DAOs for 23 entity types over one Database, giving each DAO its
 * own session-level copy of a shared template config. The constructor runs in three fixed passes:
 * clone each template DaoConfig from the map and set up its identity scope, then create each DAO
 * over its copy and this session, then register each DAO under its entity class so the generic
 * AbstractDaoSession methods can route calls by entity type. The config copies are the state
 * shared by the DAOs and clear(), which empties their identity scopes, while the getters only hand
 * out the DAOs built here.
 */
package com.solbevex.app.db;

import com.solbevex.app.newworkflow.db.BusinessNewEntry;
import com.solbevex.app.newworkflow.db.ItemEntry;
import com.solbevex.app.newworkflow.db.NewUploadEntry;
import com.solbevex.app.newworkflow.db.NodeDataEntry;
import com.solbevex.app.newworkflow.db.NodeEntry;
import com.solbevex.app.newworkflow.db.OrderCodeStateEntry;
import com.solbevex.app.newworkflow.db.SubjectEntry;
import com.solbevex.app.newworkflow.db.UpLoadFileEntry;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config field holds this session's own clone of the template config for one DAO,
     * including the identity scope created for it. They are final and assigned exactly once in the
     * constructor, and clear() reaches every cache through them.
     */
    private final DaoConfig businessNewEntryDaoConfig;
    private final DaoConfig newUploadEntryDaoConfig;
    private final DaoConfig nodeEntryDaoConfig;
    private final DaoConfig orderCodeStateEntryDaoConfig;
    private final DaoConfig nodeDataEntryDaoConfig;
    private final DaoConfig upLoadFileEntryDaoConfig;
    private final DaoConfig subjectEntryDaoConfig;
    private final DaoConfig itemEntryDaoConfig;
    private final DaoConfig panKuQingDanExtensionEntryDaoConfig;
    private final DaoConfig uploadEntryDaoConfig;
    private final DaoConfig oldBusinessEntryDaoConfig;
    private final DaoConfig businessEntryDaoConfig;
    private final DaoConfig flowEntryDaoConfig;
    private final DaoConfig answerEntryDaoConfig;
    private final DaoConfig oldFlowEntryDaoConfig;
    private final DaoConfig flowNodeAttributeEntryDaoConfig;
    private final DaoConfig rFIDEntryDaoConfig;
    private final DaoConfig panKuQingDanEntryDaoConfig;
    private final DaoConfig questionnaireEntryDaoConfig;
    private final DaoConfig oldFlowNodeAttributeEntryDaoConfig;
    private final DaoConfig noFinishRemarkEntryDaoConfig;
    private final DaoConfig panKuPhotoEntryDaoConfig;
    private final DaoConfig taskInfoEntryDaoConfig;

    /**
     * One DAO per entity type, each built over the matching config field above and this session.
     * The getters return these same instances for the whole life of the session, and there is no
     * lazy creation.
     */
    private final BusinessNewEntryDao businessNewEntryDao;
    private final NewUploadEntryDao newUploadEntryDao;
    private final NodeEntryDao nodeEntryDao;
    private final OrderCodeStateEntryDao orderCodeStateEntryDao;
    private final NodeDataEntryDao nodeDataEntryDao;
    private final UpLoadFileEntryDao upLoadFileEntryDao;
    private final SubjectEntryDao subjectEntryDao;
    private final ItemEntryDao itemEntryDao;
    private final PanKuQingDanExtensionEntryDao panKuQingDanExtensionEntryDao;
    private final UploadEntryDao uploadEntryDao;
    private final OldBusinessEntryDao oldBusinessEntryDao;
    private final BusinessEntryDao businessEntryDao;
    private final FlowEntryDao flowEntryDao;
    private final AnswerEntryDao answerEntryDao;
    private final OldFlowEntryDao oldFlowEntryDao;
    private final FlowNodeAttributeEntryDao flowNodeAttributeEntryDao;
    private final RFIDEntryDao rFIDEntryDao;
    private final PanKuQingDanEntryDao panKuQingDanEntryDao;
    private final QuestionnaireEntryDao questionnaireEntryDao;
    private final OldFlowNodeAttributeEntryDao oldFlowNodeAttributeEntryDao;
    private final NoFinishRemarkEntryDao noFinishRemarkEntryDao;
    private final PanKuPhotoEntryDao panKuPhotoEntryDao;
    private final TaskInfoEntryDao taskInfoEntryDao;

    /**
     * Precondition: daoConfigMap must hold an entry for each of the 23 DAO classes, otherwise get
     * returns null and the following clone() throws NullPointerException partway through
     * construction. The type argument decides what kind of identity scope every copy receives, so
     * all DAOs in one session share the same caching mode.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Java requires the super call first, and AbstractDaoSession keeps db so its own helpers
        // work on the same database that these DAOs use.
        super(db);

        // Cloning gives this session a private copy, so the identity scope set up on the next line
        // belongs to this session alone. The template in daoConfigMap stays untouched, and another
        // session built from the same map gets separate caches.
        businessNewEntryDaoConfig = daoConfigMap.get(BusinessNewEntryDao.class).clone();
        // With a session scope type, this gives the copy a cache of loaded entities keyed by
        // primary key, so loading the same row twice in this session returns the same object
        // instead of a new one.
        businessNewEntryDaoConfig.initIdentityScope(type);

        newUploadEntryDaoConfig = daoConfigMap.get(NewUploadEntryDao.class).clone();
        newUploadEntryDaoConfig.initIdentityScope(type);

        nodeEntryDaoConfig = daoConfigMap.get(NodeEntryDao.class).clone();
        nodeEntryDaoConfig.initIdentityScope(type);

        orderCodeStateEntryDaoConfig = daoConfigMap.get(OrderCodeStateEntryDao.class).clone();
        orderCodeStateEntryDaoConfig.initIdentityScope(type);

        nodeDataEntryDaoConfig = daoConfigMap.get(NodeDataEntryDao.class).clone();
        nodeDataEntryDaoConfig.initIdentityScope(type);

        upLoadFileEntryDaoConfig = daoConfigMap.get(UpLoadFileEntryDao.class).clone();
        upLoadFileEntryDaoConfig.initIdentityScope(type);

        subjectEntryDaoConfig = daoConfigMap.get(SubjectEntryDao.class).clone();
        subjectEntryDaoConfig.initIdentityScope(type);

        itemEntryDaoConfig = daoConfigMap.get(ItemEntryDao.class).clone();
        itemEntryDaoConfig.initIdentityScope(type);

        panKuQingDanExtensionEntryDaoConfig = daoConfigMap.get(PanKuQingDanExtensionEntryDao.class).clone();
        panKuQingDanExtensionEntryDaoConfig.initIdentityScope(type);

        uploadEntryDaoConfig = daoConfigMap.get(UploadEntryDao.class).clone();
        uploadEntryDaoConfig.initIdentityScope(type);

        oldBusinessEntryDaoConfig = daoConfigMap.get(OldBusinessEntryDao.class).clone();
        oldBusinessEntryDaoConfig.initIdentityScope(type);

        businessEntryDaoConfig = daoConfigMap.get(BusinessEntryDao.class).clone();
        businessEntryDaoConfig.initIdentityScope(type);

        flowEntryDaoConfig = daoConfigMap.get(FlowEntryDao.class).clone();
        flowEntryDaoConfig.initIdentityScope(type);

        answerEntryDaoConfig = daoConfigMap.get(AnswerEntryDao.class).clone();
        answerEntryDaoConfig.initIdentityScope(type);

        oldFlowEntryDaoConfig = daoConfigMap.get(OldFlowEntryDao.class).clone();
        oldFlowEntryDaoConfig.initIdentityScope(type);

        flowNodeAttributeEntryDaoConfig = daoConfigMap.get(FlowNodeAttributeEntryDao.class).clone();
        flowNodeAttributeEntryDaoConfig.initIdentityScope(type);

        rFIDEntryDaoConfig = daoConfigMap.get(RFIDEntryDao.class).clone();
        rFIDEntryDaoConfig.initIdentityScope(type);

        panKuQingDanEntryDaoConfig = daoConfigMap.get(PanKuQingDanEntryDao.class).clone();
        panKuQingDanEntryDaoConfig.initIdentityScope(type);

        questionnaireEntryDaoConfig = daoConfigMap.get(QuestionnaireEntryDao.class).clone();
        questionnaireEntryDaoConfig.initIdentityScope(type);

        oldFlowNodeAttributeEntryDaoConfig = daoConfigMap.get(OldFlowNodeAttributeEntryDao.class).clone();
        oldFlowNodeAttributeEntryDaoConfig.initIdentityScope(type);

        noFinishRemarkEntryDaoConfig = daoConfigMap.get(NoFinishRemarkEntryDao.class).clone();
        noFinishRemarkEntryDaoConfig.initIdentityScope(type);

        panKuPhotoEntryDaoConfig = daoConfigMap.get(PanKuPhotoEntryDao.class).clone();
        panKuPhotoEntryDaoConfig.initIdentityScope(type);

        taskInfoEntryDaoConfig = daoConfigMap.get(TaskInfoEntryDao.class).clone();
        taskInfoEntryDaoConfig.initIdentityScope(type);

        // The DAOs are created only after every config has been cloned and scoped, because each
        // DAO takes its config when it is built. Passing this lets each DAO reach back to its
        // owning session.
        businessNewEntryDao = new BusinessNewEntryDao(businessNewEntryDaoConfig, this);
        newUploadEntryDao = new NewUploadEntryDao(newUploadEntryDaoConfig, this);
        nodeEntryDao = new NodeEntryDao(nodeEntryDaoConfig, this);
        orderCodeStateEntryDao = new OrderCodeStateEntryDao(orderCodeStateEntryDaoConfig, this);
        nodeDataEntryDao = new NodeDataEntryDao(nodeDataEntryDaoConfig, this);
        upLoadFileEntryDao = new UpLoadFileEntryDao(upLoadFileEntryDaoConfig, this);
        subjectEntryDao = new SubjectEntryDao(subjectEntryDaoConfig, this);
        itemEntryDao = new ItemEntryDao(itemEntryDaoConfig, this);
        panKuQingDanExtensionEntryDao = new PanKuQingDanExtensionEntryDao(panKuQingDanExtensionEntryDaoConfig, this);
        uploadEntryDao = new UploadEntryDao(uploadEntryDaoConfig, this);
        oldBusinessEntryDao = new OldBusinessEntryDao(oldBusinessEntryDaoConfig, this);
        businessEntryDao = new BusinessEntryDao(businessEntryDaoConfig, this);
        flowEntryDao = new FlowEntryDao(flowEntryDaoConfig, this);
        answerEntryDao = new AnswerEntryDao(answerEntryDaoConfig, this);
        oldFlowEntryDao = new OldFlowEntryDao(oldFlowEntryDaoConfig, this);
        flowNodeAttributeEntryDao = new FlowNodeAttributeEntryDao(flowNodeAttributeEntryDaoConfig, this);
        rFIDEntryDao = new RFIDEntryDao(rFIDEntryDaoConfig, this);
        panKuQingDanEntryDao = new PanKuQingDanEntryDao(panKuQingDanEntryDaoConfig, this);
        questionnaireEntryDao = new QuestionnaireEntryDao(questionnaireEntryDaoConfig, this);
        oldFlowNodeAttributeEntryDao = new OldFlowNodeAttributeEntryDao(oldFlowNodeAttributeEntryDaoConfig, this);
        noFinishRemarkEntryDao = new NoFinishRemarkEntryDao(noFinishRemarkEntryDaoConfig, this);
        panKuPhotoEntryDao = new PanKuPhotoEntryDao(panKuPhotoEntryDaoConfig, this);
        taskInfoEntryDao = new TaskInfoEntryDao(taskInfoEntryDaoConfig, this);

        // registerDao maps an entity class to its DAO so that generic session calls such as
        // insert(entity) or load(SomeEntry.class, key) find the right DAO from the class alone. An
        // entity type that is not registered here cannot be routed that way even if its DAO
        // exists.
        registerDao(BusinessNewEntry.class, businessNewEntryDao);
        registerDao(NewUploadEntry.class, newUploadEntryDao);
        registerDao(NodeEntry.class, nodeEntryDao);
        registerDao(OrderCodeStateEntry.class, orderCodeStateEntryDao);
        registerDao(NodeDataEntry.class, nodeDataEntryDao);
        registerDao(UpLoadFileEntry.class, upLoadFileEntryDao);
        registerDao(SubjectEntry.class, subjectEntryDao);
        registerDao(ItemEntry.class, itemEntryDao);
        // Entity classes that are not imported, such as this one, resolve from this package, as
        // FlowEntry and FlowNodeAttributeEntry do. Only the first eight come from newworkflow.db.
        registerDao(PanKuQingDanExtensionEntry.class, panKuQingDanExtensionEntryDao);
        registerDao(UploadEntry.class, uploadEntryDao);
        registerDao(OldBusinessEntry.class, oldBusinessEntryDao);
        registerDao(BusinessEntry.class, businessEntryDao);
        registerDao(FlowEntry.class, flowEntryDao);
        registerDao(AnswerEntry.class, answerEntryDao);
        registerDao(OldFlowEntry.class, oldFlowEntryDao);
        registerDao(FlowNodeAttributeEntry.class, flowNodeAttributeEntryDao);
        registerDao(RFIDEntry.class, rFIDEntryDao);
        registerDao(PanKuQingDanEntry.class, panKuQingDanEntryDao);
        registerDao(QuestionnaireEntry.class, questionnaireEntryDao);
        registerDao(OldFlowNodeAttributeEntry.class, oldFlowNodeAttributeEntryDao);
        registerDao(NoFinishRemarkEntry.class, noFinishRemarkEntryDao);
        registerDao(PanKuPhotoEntry.class, panKuPhotoEntryDao);
        registerDao(TaskInfoEntry.class, taskInfoEntryDao);
    }
    
    /**
     * Empties the identity-scope cache of every one of the 23 configs. Afterwards, loads read from
     * the database and build new objects, while objects already handed out keep their field values
     * but are no longer the cached instance for their key. The DAOs and configs stay usable, so
     * the session needs no rebuild after this call.
     */
    public void clear() {
        businessNewEntryDaoConfig.clearIdentityScope();
        newUploadEntryDaoConfig.clearIdentityScope();
        nodeEntryDaoConfig.clearIdentityScope();
        orderCodeStateEntryDaoConfig.clearIdentityScope();
        nodeDataEntryDaoConfig.clearIdentityScope();
        upLoadFileEntryDaoConfig.clearIdentityScope();
        subjectEntryDaoConfig.clearIdentityScope();
        itemEntryDaoConfig.clearIdentityScope();
        panKuQingDanExtensionEntryDaoConfig.clearIdentityScope();
        uploadEntryDaoConfig.clearIdentityScope();
        oldBusinessEntryDaoConfig.clearIdentityScope();
        businessEntryDaoConfig.clearIdentityScope();
        flowEntryDaoConfig.clearIdentityScope();
        answerEntryDaoConfig.clearIdentityScope();
        oldFlowEntryDaoConfig.clearIdentityScope();
        flowNodeAttributeEntryDaoConfig.clearIdentityScope();
        rFIDEntryDaoConfig.clearIdentityScope();
        panKuQingDanEntryDaoConfig.clearIdentityScope();
        questionnaireEntryDaoConfig.clearIdentityScope();
        oldFlowNodeAttributeEntryDaoConfig.clearIdentityScope();
        noFinishRemarkEntryDaoConfig.clearIdentityScope();
        panKuPhotoEntryDaoConfig.clearIdentityScope();
        taskInfoEntryDaoConfig.clearIdentityScope();
    }

    /**
     * Like every getter below, this returns the instance created in the constructor, never null
     * once construction has finished.
     */
    public BusinessNewEntryDao getBusinessNewEntryDao() {
        return businessNewEntryDao;
    }

    public NewUploadEntryDao getNewUploadEntryDao() {
        return newUploadEntryDao;
    }

    public NodeEntryDao getNodeEntryDao() {
        return nodeEntryDao;
    }

    public OrderCodeStateEntryDao getOrderCodeStateEntryDao() {
        return orderCodeStateEntryDao;
    }

    public NodeDataEntryDao getNodeDataEntryDao() {
        return nodeDataEntryDao;
    }

    public UpLoadFileEntryDao getUpLoadFileEntryDao() {
        return upLoadFileEntryDao;
    }

    public SubjectEntryDao getSubjectEntryDao() {
        return subjectEntryDao;
    }

    public ItemEntryDao getItemEntryDao() {
        return itemEntryDao;
    }

    public PanKuQingDanExtensionEntryDao getPanKuQingDanExtensionEntryDao() {
        return panKuQingDanExtensionEntryDao;
    }

    public UploadEntryDao getUploadEntryDao() {
        return uploadEntryDao;
    }

    public OldBusinessEntryDao getOldBusinessEntryDao() {
        return oldBusinessEntryDao;
    }

    public BusinessEntryDao getBusinessEntryDao() {
        return businessEntryDao;
    }

    public FlowEntryDao getFlowEntryDao() {
        return flowEntryDao;
    }

    public AnswerEntryDao getAnswerEntryDao() {
        return answerEntryDao;
    }

    public OldFlowEntryDao getOldFlowEntryDao() {
        return oldFlowEntryDao;
    }

    public FlowNodeAttributeEntryDao getFlowNodeAttributeEntryDao() {
        return flowNodeAttributeEntryDao;
    }

    public RFIDEntryDao getRFIDEntryDao() {
        return rFIDEntryDao;
    }

    public PanKuQingDanEntryDao getPanKuQingDanEntryDao() {
        return panKuQingDanEntryDao;
    }

    public QuestionnaireEntryDao getQuestionnaireEntryDao() {
        return questionnaireEntryDao;
    }

    public OldFlowNodeAttributeEntryDao getOldFlowNodeAttributeEntryDao() {
        return oldFlowNodeAttributeEntryDao;
    }

    public NoFinishRemarkEntryDao getNoFinishRemarkEntryDao() {
        return noFinishRemarkEntryDao;
    }

    public PanKuPhotoEntryDao getPanKuPhotoEntryDao() {
        return panKuPhotoEntryDao;
    }

    public TaskInfoEntryDao getTaskInfoEntryDao() {
        return taskInfoEntryDao;
    }

}
