/*
 * Command-line entry that schedules a script to run repeatedly under Quartz. main checks that the
 * file exists and gets a cron expression from the script text with getExpre. run then registers
 * one MrcJob carrying the script path and starts the scheduler. A missing argument, file or
 * expression ends the process with exit status 0.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.impl.StdSchedulerFactory;

public class MrcJobRunner {

    public MrcJobRunner() {
    }

    public static void main(String[] args) {
		if(args.length == 0) {
			System.out.println("Ussage: java MrcJobRunner xxxxxx.js");
			System.exit(0);
		}
		
		String jsFileName = args[0];
		
		File jsFile = new File(jsFileName);
		if(!jsFile.exists()) {
			System.out.println("Cannot find file: " + jsFile);
			System.exit(0);
		}
		
		try {
			MrcJobRunner runner = new MrcJobRunner();
			
			String cronExpr = runner.getExpre(jsFile);
			if(cronExpr == null || cronExpr.trim().length() == 0) {
				System.out.println("Cannot find expression from: " + jsFile);
				System.exit(0);
			}

			runner.run(jsFileName, cronExpr);
		} catch(Exception e) {
			e.printStackTrace();
		}
    }

	void run(String jsFileName, String cronExpression) throws SchedulerException {

		SchedulerFactory schedulerFactory = new StdSchedulerFactory();
		Scheduler scheduler = schedulerFactory.getScheduler();

		JobDetail jobDetail = new JobDetail("MrcJob1", "MrcJob1Group1", MrcJob.class);
		CronTrigger cronTrigger = new CronTrigger("cronTrigger", "triggerGroup2");

        jobDetail.getJobDataMap().put(MrcJob.JS_FILE, jsFileName);
        jobDetail.getJobDataMap().put(MrcJob.JAVA_CLASS_TO_RUN, "MrcRunApp");

		// A cron expression that fails to parse is only printed; scheduling still goes ahead with
		// the trigger as it stands.
		try {
			CronExpression cexp = new CronExpression(cronExpression);
			cronTrigger.setCronExpression(cexp);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// start up the scheduler (jobs do not start until scheduler.start() has been called)
		scheduler.scheduleJob( jobDetail, cronTrigger);
		scheduler.start();
   }
	
	/**
	 * Uses the first trimmed line that starts with var and contains schedule_expr after its first
	 * character, and returns the text between the next two double quotes. For var schedule_expr =
	 * "0 0 12 * * ?"; the name starts at 4, the search from 16 finds the quote at 20, and 0 0 12 *
	 * * ? is returned. The result is null if no such line exists or that line has no quote.
	 */
	String getExpre(File jsFile) {
		String expr = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(jsFile));
			String str;
			while ((str = in.readLine()) != null) {
				str = str.trim();
				if(!str.startsWith("var")) {
					continue;
				}
				
				int pos = str.indexOf("schedule_expr");
				if(pos <= 0) continue;
				
				int pos1 = str.indexOf("\"", pos+12);
				if(pos1 > 0) {
					int pos2 = str.indexOf("\"", pos1+2);
					expr = str.substring(pos1+1, pos2);
				}
				
				break;
			}
			
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("Cron expression=" + expr);
		
		return expr;
	}
	/**
	 * Maps a bare file name into a batchjobs directory beside WEB-INF when the working directory
	 * lies under one: /app/WEB-INF/classes with job.js gives /app/batchjobs/job.js; otherwise the
	 * name comes back unchanged.
	 */
	static String fileFullName(String fileName) {
		String fullName = fileName;
				
		String curDir = System.getProperty("user.dir");
		String sep = File.separator;
		int pos = curDir.indexOf("WEB-INF");
		if(pos > 0) {
			fullName = curDir.substring(0, pos) + "batchjobs" + sep + fileName;
		}
		
		return fullName;
	}

}
