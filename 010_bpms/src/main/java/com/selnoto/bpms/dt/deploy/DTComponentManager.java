package com.selnoto.bpms.dt.deploy;

import com.selnoto.bpms.dt.deploy.dao.IBreDecisionTableDao;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.stream.XMLStreamException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;
import org.apache.axis2.description.AxisService;
import org.apache.axis2.engine.ServiceLifeCycle;
import org.selnoto.deploy.deployment.AssemblyId;
import org.selnoto.deploy.deployment.ComponentId;
import org.selnoto.deploy.deployment.DeploymentMessage;
import org.selnoto.deploy.deployment.spi.ComponentManager;
import org.selnoto.deploy.deployment.spi.ComponentManagerResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Component manager for "dtaar" archives. Each archive is checked for a services descriptor, then
 * copied as an AAR into both the Axis2 services folder and the BRE repository. Decision table rows
 * are kept in step through the DAO. Deployed assembly versions are tracked so that shared files
 * are deleted only when the last version goes.
 */
public class DTComponentManager implements ComponentManager{

    public static final String SELNOTO_DEPLOY_DIR="SELNOTO_DEPLOY_DIR";

    private static final String DEPLOY_INFO="deploy.info";

    private static final Logger LOG = LoggerFactory.getLogger( DTComponentManager.class );

    private static final String DTAAR="dtaar";

    private static final String AAR = "aar";

    private static final String DOT = ".";

    private static final int COPY_CHUNK = 4096;

    /**
     * Static, and overwritten by each constructor call. The static getter and the DEPLOY constant
     * read it because neither can reach instance fields.
     */
    private static String breRepositoryPath;

    private ConfigurationContext _configContext;

    /**
     * Maps an assembly name to its deployed assembly ids. deployed() fills it and undeployed()
     * drains it. Access is not synchronized.
     */
    private HashMap<String,HashSet<AssemblyId>> _versions = new HashMap<String,HashSet<AssemblyId>>();

    private IBreDecisionTableDao bredao;

    private File deployDir;

    static private DTComponentManager _instance;

    /**
     * Constructor for the singleton component manager.
     *
     * @param aConfigContext
     *            Axis2 config context
     */
    private DTComponentManager( ConfigurationContext aConfigContext ) {
        _configContext = aConfigContext;
        // The repository property must be set before the first getInstance call, because new
        // File(null) throws NullPointerException.
        breRepositoryPath = System.getProperty("com.selnoto.bpms.bre.repository");
        File breDir = new File(breRepositoryPath);
        if(!breDir.exists()){
            // mkdir creates only the last path element, so the parent directory must already
            // exist.
            if(!breDir.mkdir()){
                LOG.error("Not able to create BRE repository.");
                throw new RuntimeException("Not able to create BRE repository. Please check for file system access permissions.");
            }
        }

    }

    /**
     * Return instance of component manager for decision tables
     *
     * @param aConfigContext
     *            Axis2 config context
     * @return instance of component manager
     */
    public static synchronized DTComponentManager getInstance( ConfigurationContext aConfigContext ) {
        LOG.debug("getInstance called for DTComponentManager");
        // Only the first call's context is kept; contexts passed to later calls are ignored.
        if ( _instance == null ) {
            if ( aConfigContext == null )
                throw new RuntimeException( "Attempt to instantiate DTComponentManager with null ConfigurationContext." );
            _instance = new DTComponentManager( aConfigContext );
        }
        return _instance;
    }

    @Override
    public String getComponentManagerName() {
        return DTAAR;
    }


    @Override
    public ComponentManagerResult deploy(ComponentId componentId, File path, boolean activate) {
        ComponentManagerResult result = deploy(componentId, path,activate, null);
        return result;
    }

    /**
     * Runs in two passes. First CHECK validates every file. Any ERROR returns before anything is
     * written, and DEPLOY runs only when activate is true. The DAO is still called when activate
     * is false, and then receives an empty set.
     */
    public ComponentManagerResult deploy(ComponentId componentId, File path, boolean activate, IBreDecisionTableDao dao) {
        LOG.debug("Deploying from "+path.getAbsolutePath());

        final ComponentManagerResult result = new ComponentManagerResult(
                new ArrayList<String>(), new ArrayList<DeploymentMessage>());

        // check validity of dtaar components
        processDir(path, path, result, Operation.CHECK, new HashSet<File>());

        // One ERROR from the check pass is enough to abort. WARNING messages, such as unknown file
        // types, do not stop deployment.
        for (DeploymentMessage msg : result.getMessages()) {
            LOG.debug(msg.toString());
            if (DeploymentMessage.Level.ERROR.equals(msg.getLevel())) {
                return result;
            }
        }

        final Set<File> deployedDtaars = new HashSet<File>();
        if (activate) {
            // deploy dtaar components
            processDir(path, path, result, Operation.DEPLOY, deployedDtaars);
        }

        try{
            // A non-null dao marks a call from the web UI. Otherwise the DAO comes from Spring and
            // throws if the context is missing, and that failure is also absorbed by the catch
            // below.
            if(null != dao){
                LOG.debug("Called bre decisiontable deployment from WEB-UI");
                dao.updateBreDTs(deployedDtaars);
            }else{
                LOG.debug("Called bre dtaar file deployment as part of process deployment");
                this.getBredao().persistBreDTsInNewTxn(deployedDtaars);
            }

        }catch (Throwable t) {
            //Only logged, so that a failure while persisting decision tables does not fail the deployment
            LOG.error("Exception in Dtaar ComponentManager during persisting bre decisiontable data.", t);
        }

        

        return result;
    }



    @Override
    public void initialize(ComponentId componentId, File file, List<String> list, boolean b) {
        LOG.debug("BRE DEPLOY: initialize()");
        for (String aarName : list) {
            //tries to copy the service from the original BRE repository to the Axis2 services folder. 
            File serviceDir = Util.getServicesFolder(_configContext);
            File deployed = new File(serviceDir, aarName);
            File repository = new File(breRepositoryPath, aarName);
            try {
               if(repository.exists()){
                   copyFile(repository, deployed);
                   LOG.debug("Updates service "+aarName+" in services directory from BRE repository.");
               }else if(deployed.exists() && !repository.exists()){
                   copyFile(deployed, repository);
                   LOG.debug("Updates service "+aarName+" in BRE repository from services directory.");
               }
            } catch (IOException e) {
                LOG.warn( "File copy operation failed. "+e.getMessage());
            }
        }
    }

    @Override
    public void start(ComponentId componentId, File file, List<String> strings, boolean b) {
        LOG.debug("BRE DEPLOY: start()");
    }

    @Override
    public void stop(ComponentId componentId, File file, List<String> strings, boolean b) {
        LOG.debug("BRE DEPLOY: stop()");
    }

    @Override
    public void dispose(ComponentId componentId, File file, List<String> strings, boolean b) {
        LOG.debug("BRE DEPLOY: initialize()");
    }

    @Override
    public void undeploy(ComponentId componentId, File file, List<String> list, boolean active) {
        LOG.debug("Undeploy "+list+" of "+componentId);
        deleteBreDTs(componentId, file, list);
        if (isTheLastWithTheseDT(componentId)) {
            //tries to remove the service from the Axis2 services folder and also removes it from the BRE repository.
            for (String aarName : list) {
                File serviceDir = Util.getServicesFolder(_configContext);
                File deployed = new File(serviceDir, aarName);
                if(deployed.exists()){
                    deployed.delete();
                }
                File repository = new File(breRepositoryPath, aarName);
                if(repository.exists()){
                    repository.delete();
                }

            }
        }
    }

    /**
     * Replaces the contents of the specified destFile with the AAR file of the same name
     * from the BRE repository, if both files exist.
     *
     * @param rawFileName  name of the file without the extension
     * @param destFile the {@link File} object representing the source file in the Axis2 repository.
     * @throws IOException
     */
    public void restoreDeployedAarFile(String rawFileName, File destFile) throws IOException{
        LOG.debug("DTComponentManager.restoreDeployedAarFile( invoked with filename:"+rawFileName);
        File repository = new File(breRepositoryPath, rawFileName+DOT+AAR);
        if(repository.exists()){
            if(destFile.exists()){
                copyFile(repository,destFile);
            }
        }
    }

    /**
     * This method returns the File object of the AAR file matching the given fileName from the internal BRE repository
     * @param fileName
     * @throws IOException
     */
    public File getDeployedAarFile(String fileName) throws IOException{
        LOG.debug("DTComponentManager.getDeployedAarFile() invoked with filename:"+fileName);
        File sourceFile = new File(breRepositoryPath, fileName+DOT+AAR);
        return sourceFile;
    }

    /**
     * This deletes all the BRE decision table entries associated with the
     * specified DTAAR file path
     * 
     * @param componentId
     * @param file
     * @param list
     */
    private  void deleteBreDTs(ComponentId componentId, File file,List<String> list) {
        String relativePath = Util.relativePath(getDeployDir(),file);
        String packageFullName = relativePath.substring(0, relativePath.indexOf(File.separator));
        String packageRawName = Util.getPackageRawName(packageFullName);
        long version = Util.getPackageVersion(packageFullName);
        LOG.debug("Attempting deletion of bre decisiontable entries for Package:"+packageRawName+", Version:"+version);
        this.getBredao().deleteInNewTxn(packageRawName, version);
    }

    /**
     * @return the deployDir
     */
    private File getDeployDir() {
        // Read lazily and cached, so the SELNOTO_DEPLOY_DIR property is consulted only on first
        // use.
        if(null==deployDir){
            String deployDirPath = System.getProperty(SELNOTO_DEPLOY_DIR);
            deployDir = new File(deployDirPath);
        }
        return deployDir;
    }

    @Override
    public void activate(ComponentId componentId, File file, List<String> strings) {
        LOG.debug("BRE DEPLOY: activate()");
     }

    @Override
    public void retire(ComponentId componentId, File file, List<String> strings) {
        LOG.debug("BRE DEPLOY: retire()");
    }

    @Override
    public void deployed(ComponentId name, File path, List<String>deployedResources, boolean active) {
        String assembly = name.getAssemblyId().getAssemblyName();
        HashSet<AssemblyId> set = _versions.get(assembly);
        if (set == null) {
            set = new HashSet<AssemblyId>();
        }
        set.add(name.getAssemblyId());
        LOG.debug("BRE DEPLOY: there's currently "+set.size()+" of "+assembly+" deployed");
        _versions.put(assembly,set);
    }

    @Override
    public void undeployed(ComponentId name, File path, List<String> deployedResources) {
        String assembly = name.getAssemblyId().getAssemblyName();
        HashSet<AssemblyId> set = _versions.get(assembly);
        if (set != null) {
            set.remove(name.getAssemblyId());
        }
        if( set == null || set.size()<1) {
            //Remove deployed services
            for (String aarName : deployedResources) {
                File serviceDir = Util.getServicesFolder(_configContext);
                File deployed = new File(serviceDir, aarName);
                File repository = new File(breRepositoryPath, aarName);
                if(deployed.exists()){
                    deployed.delete();
                }
                if(repository.exists()){
                    repository.delete();
                }
            }
        }
        LOG.debug("BRE DEPLOY: after undeploy of "+assembly+", there's "+(set == null ? 0 : set.size())+" left");
    }

    @Override
    public void activated(ComponentId componentId, File file, List<String> strings) {
        LOG.debug("BRE DEPLOY: actiavted()");
    }

    @Override
    public void retired(ComponentId componentId, File file, List<String> strings) {
        LOG.debug("BRE DEPLOY: retired()");
    }

    /**
     * Also true for an assembly that deployed() never recorded.
     */
    private boolean isTheLastWithTheseDT(ComponentId assemblyName) {
        String assembly = assemblyName.getAssemblyId().getAssemblyName();
        HashSet<AssemblyId> set = _versions.get(assembly);
        return set == null || set.size()<1;
    }

    /**
     * Traverses the given folder 'path' and process all the DTAAR files in to the 'operation'.
     *
     * @param base
     *            root of 'path' to build relative file path
     * @param path
     *            contains the DTAAR files
     * @param result
     *            with information about processing results
     * @param operation
     */
    private void processDir(File base, File path, ComponentManagerResult result, Operation operation,Set<File> deployedDtaars) {

        final File[] files = path.listFiles();

        for (File f : files) {
            LOG.debug("Process: {}", f);
            if (f.isDirectory()) {
                processDir(base, f, result, operation ,deployedDtaars);
            } else if (f.isFile()) {
                if(!(".directory".equals(f.getName()) || DEPLOY_INFO.equals(f.getName()))){
                    File dtaar = operation.processArtifact(base, f, _configContext, result);
                    if(null != dtaar){
                        deployedDtaars.add(dtaar);
                    }
                }
            } else {
                DeploymentMessage msg = new DeploymentMessage(DeploymentMessage.Level.WARNING, "Unknown file type: " + f);
                msg.setResource(Util.relativePath(base, f));
                result.getMessages().add(msg);
            }
        }
    }


    /**
     * Each constant handles a single artifact. A constant returns the artifact only when its files
     * were written, and null otherwise.
     */
    private enum Operation {

        /**
         * Checks for content of DTAAR.
         */
        CHECK {
            /**
             * Check the DTAAR file.
             *
             * @param baseFolder
             *            root of the 'artifact' to build relative name
             * @param artifact
             *            of the operation
             * @param configContext
             *            of the Axis2 container
             * @param result
             *            object where add messages
             */
            File processArtifact(File baseFolder, File artifact, ConfigurationContext configContext, ComponentManagerResult result) {
                DeploymentMessage msg = null;
                // Matches any name ending in ".dtaar".
                if (artifact.getName().endsWith(DOT+DTAAR)) {
                    ZipFile zaar = null;
                    try {
                        zaar = new ZipFile(artifact);

                        // Only the descriptor's presence is checked; its content is not parsed
                        // here.
                        ZipEntry ze = zaar.getEntry(Util.SERVICES_DESCRIPTOR_ENTRY);

                        if (ze == null) {
                            String message = "There's no services.xml found in " + artifact.getName();
                            msg = Util.log(message, Util.relativePath(baseFolder, artifact),null);
                        }
                    } catch (Exception e) {
                        String message = "Error while validating web-service pack : " + artifact.getName();
                        msg = Util.log(message, Util.relativePath(baseFolder, artifact), e);
                    } finally {
                        if (zaar != null) {
                            try {
                                zaar.close();
                            } catch (IOException e) {
                                LOG.error("Error to close " + artifact, e);
                            }
                        }
                    }
                } else {
                    String message = "Unexpected extention for web-service pack " + artifact.getName();
                    msg = Util.log(message,Util.relativePath(baseFolder, artifact),null);

                }
                if (msg != null) {
                    result.getMessages().add(msg);
                }
                return null;
            }
        },

        /**
         * AAR from DTAAR will be deployed and copied to Axis2 repository.
         */
        DEPLOY {
            /**
             * Deploy the DTAAR file. It is copied to the Axis2 services folder as an AAR
             * and to the BRE repository.
             *
             * @param baseFolder
             *            root of the 'artifact' to build relative name
             * @param artifact
             *            of the operation
             * @param configContext
             *            of the Axis2 container
             * @param result
             *            object where add messages
             */
            File processArtifact(File baseFolder, File artifact, ConfigurationContext configContext, ComponentManagerResult result) {
                DeploymentMessage msg = null;
                BufferedOutputStream bos = null;
                BufferedInputStream bis = null;
                File destination = null;
                File repository = null;

                String fileName = artifact.getName();
                // "rules.v2.dtaar" gives service name "rules.v2" and AAR name "rules.v2.aar".
                String serviceName = fileName.substring(0,fileName.lastIndexOf(DOT));
                String aarFile=serviceName+DOT+AAR;
               //Lets get the 'services' directory from the configuration context
                File serviceDir = Util.getServicesFolder(configContext);

                try {

                    // The running service is shut down before its archive is replaced, even when
                    // serviceDir is null. AxisFault is an IOException, so a failed shutdown lands
                    // in the catch below and nothing is copied.
                    handleServiceLifecycle(configContext, serviceName);

                    // Without an Axis2 repository nothing is copied, destination stays null, and
                    // null is returned without a message.
                    if (serviceDir != null && fileName.endsWith(DTAAR)) {
                        // We make a copy of the aar file in the services folder, of the form XXX.dtaar
                        
                            // first delete the old one if it exists. XXX.aar
                            File deployed = new File(serviceDir, aarFile);
                            // A failed delete of the old AAR is recorded, but the copy still
                            // proceeds. The recorded message later prevents the rename.
                            if(deployed.exists()){
                                if(!deployed.delete()){
                                    String message = "Error while trying to delete file " + deployed.getAbsolutePath();
                                    msg = Util.log(message, Util.relativePath(serviceDir, deployed), null);
                                }
                            }

                            // The copy is written under the .dtaar name and becomes the .aar only
                            // after it is complete and no message was recorded.
                            destination = new File(serviceDir, fileName);
                            //next create a temp file XXX.dtaar
                            if (!destination.createNewFile()) {
                                    String message = "Error while trying to create file " + destination.getAbsolutePath();
                                    msg = Util.log(message, Util.relativePath(serviceDir, destination), null);
                             }

                            //Copy the dtaar file into services directory with the temp name XXX.dtaar
                            String repositoryFileName = getAARName(fileName);
                            repository = new File(breRepositoryPath, repositoryFileName);
                            // The return value is ignored; an existing repository file is simply
                            // overwritten.
                            repository.createNewFile();
                            //and also to the bre repository directory for persistence as XXX.aar
                            copyFile(artifact, destination, repository);

                    }
                }catch (IOException e) {
                        String message = "Error to copy to Axis2 repository " + artifact.getName();
                        msg = Util.log(message, Util.relativePath(baseFolder, artifact), e);
                    } finally {
                            Util.close(bos);
                            Util.close(bis);
                        }
                    

                // Any message recorded for this artifact skips the rename, and the artifact is not
                // reported as deployed.
                if (msg != null) {
                    result.getMessages().add(msg);
                }else if(destination != null){
                        if(!destination.renameTo(new File(serviceDir,aarFile))){
                            String message = "Error while trying to rename file " + destination.getAbsolutePath();
                            msg = Util.log(message, Util.relativePath(serviceDir, destination), null);
                            result.getMessages().add(msg);
                            return null;
                        }
                        // The .aar name is recorded because initialize and undeploy later look up
                        // that name in both folders.
                        result.getDeployedResources().add(aarFile);
                        LOG.debug(fileName + " successfully deployed!");

                        //Return the file which has been deployed - so that decision table changes can be persisted, if required
                        return artifact;
                    }
                return null;
            }

            // Only services already registered that also have a lifecycle hook are shut down;
            // unknown names are ignored.
            private void handleServiceLifecycle(ConfigurationContext configContext, String serviceName) throws AxisFault {
                AxisService axisService = configContext.getAxisConfiguration().getService(serviceName);
                if(axisService != null){
                    ServiceLifeCycle dtServiceLifeCycle = axisService.getServiceLifeCycle();

                    if (dtServiceLifeCycle != null) {
                        dtServiceLifeCycle.shutDown(configContext, axisService);
                    }
                }
            }
        },

        /**
         * Activate services using services.xml
         */
        ACTIVATE {

            /**
             * Activate the DTAAR file. All services described in the
             * services.xml of the DTAAR file will be activated
             *
             * @param baseFolder
             *            root of the 'artifact' to build relative name
             * @param artifact
             *            of the operation
             * @param configContext
             *            of the Axis2 container
             * @param result
             *            object where add messages
             */
            @SuppressWarnings("resource")
            File processArtifact(File baseFolder, File artifact, ConfigurationContext configContext, ComponentManagerResult result) {
                DeploymentMessage msg = null;
                ZipInputStream zis = null;
                try {
                    FileInputStream fis = new FileInputStream(artifact);
                    zis = new ZipInputStream(fis);
                    for(ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
                        if( Util.SERVICES_DESCRIPTOR_ENTRY.equals(ze.getName())) {
                            Util.activateService(zis, configContext);
                            break;
                        }
                    }
                } catch (XMLStreamException e) {
                    String message = "Error to parse META-INF/services.xml for " + artifact.getName();
                    msg = Util.log(message, Util.relativePath(baseFolder, artifact), e);
                } catch (IOException e) {
                    String message = "Error during activation of " + artifact.getName();
                    msg = Util.log(message, Util.relativePath(baseFolder, artifact), e);
                } finally {
                    Util.close(zis);
                }
                if (msg != null) {
                    result.getMessages().add(msg);
                }
                return null;
            }
        };

        /**
         * Process DTAAR files.
         *
         * @param baseFolder
         *            root of the 'artifact' to build relative name
         * @param artifact
         *            of the operation
         * @param configContext
         *            of the Axis2 container
         * @param result
         *            object where add messages
         */
        abstract File processArtifact(File baseFolder, File artifact, ConfigurationContext configContext, ComponentManagerResult result);
    }


    @Override
    public void activateProcess(ComponentId componentId, File path, List<String> dtaarFiles, String processId) {
    }

    @Override
    public void retireProcess(ComponentId componentId, File path, List<String> dtaarFiles, String processId) {
    }

    @Override
    public void undeploy(ComponentId componentId, File file, List<String> deployedDtaars) {
        //Only the decision table entries are removed; the deployed AAR files are kept.
        LOG.debug( "Undeploy called for dtaar file:"+file.getAbsolutePath()+" of "+componentId);
        deleteBreDTs(componentId, file,deployedDtaars);

    }

    public IBreDecisionTableDao getBredao() {
        // Resolved lazily and cached for the singleton's lifetime. Throws if
        // DTDeploymentInitializer has not set up the Spring context.
        if(null == bredao){
            LOG.debug("Getting bean 'dtdeployment.breDecisionTableDao' from spring context!");
            DTSpringContextHolder contextHolder = DTDeploymentInitializer.contextHolder;
            if(null !=contextHolder){
                this.bredao = (IBreDecisionTableDao)contextHolder.getBean("dtdeployment.breDecisionTableDao");
            }else{
                throw new RuntimeException("Spring context not initialised for DTComponentManager.Check config files.");
            }
        }
        return bredao;
    }

    /**
     * Replaces the last ".dtaar" with ".aar", so "rules.dtaar" becomes "rules.aar". Names without
     * it are returned unchanged, e.g. "rules.zip".
     */
    private static String getAARName(String dtaarName) {
        String aarName = dtaarName;
        int dtaarIndex = dtaarName.lastIndexOf(DOT+DTAAR);
        if(dtaarIndex > -1){
            aarName = dtaarName.substring(0, dtaarIndex)+DOT+AAR;
        }
        return aarName;
    }

    /**
     * Truncates and overwrites destination. Source and destination must be different files: the
     * output is opened first, which would empty a shared file before it is read.
     */
    private void copyFile(File source, File destination) throws IOException {
        int n = COPY_CHUNK;
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        
        try{
            bos= new BufferedOutputStream(new FileOutputStream(destination));
            bis = new BufferedInputStream(new FileInputStream(source), COPY_CHUNK);
            byte[] bytes = new byte[n];
            // n starts as the buffer size and then holds the byte count of each read, so only the
            // bytes actually read are written.
            while((n = bis.read(bytes, 0, bytes.length))!=-1){
                bos.write(bytes, 0, n);
                bos.flush();
            }
        }finally{
            Util.close(bos);
            Util.close(bis);   
        }
    }

    /**
     * Static so the DEPLOY constant can call it. Both destinations are truncated and receive
     * identical bytes.
     */
    private static void copyFile(File source, File destination, File otherDestination) throws IOException {
        int n = COPY_CHUNK;
        BufferedOutputStream bos = null;
        BufferedOutputStream otherBos = null;
        BufferedInputStream bis = null;

        try{
            bos= new BufferedOutputStream(new FileOutputStream(destination));
            otherBos = new BufferedOutputStream(new FileOutputStream(otherDestination));
            bis = new BufferedInputStream(new FileInputStream(source), COPY_CHUNK);
            byte[] bytes = new byte[n];
            while((n = bis.read(bytes, 0, bytes.length))!=-1){
                bos.write(bytes, 0, n);
                otherBos.write(bytes, 0, n);
                bos.flush();
            }
        }finally{
            Util.close(bos);
            Util.close(otherBos);
            Util.close(bis);
        }
    }


    /**
     * Null until the singleton has been constructed.
     */
    public static String getBreRepositoryPath() {
        return breRepositoryPath;
    }
}
