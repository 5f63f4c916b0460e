/*
 * Quartz job that reads the script path stored under js-file in its JobDetail data map, logs the
 * job name and time, and runs that script through a new MrcRunApp on each firing.
 */
import java.util.Date;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class MrcJob implements Job {
    
    public static final String JS_FILE = "js-file";
	public static final String JAVA_CLASS_TO_RUN = "java-class";

    public MrcJob() {
	}

    public void execute(JobExecutionContext context) throws JobExecutionException {
        
		JobDetail jobDetail = context.getJobDetail();
		String jsFile = (String) jobDetail.getJobDataMap().get(JS_FILE);
        
        System.out.println("MrcJob - executing " + jobDetail.getName() + 
                           " at " + new Date() + 
                           ". The Javascript file is " + jsFile);
		
		MrcRunApp runapp = new MrcRunApp();
		runapp.run(jsFile);
    }

}
