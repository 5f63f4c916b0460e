/*
 * Opens a PDF form with PDFBox, fills its text fields by name, can flatten it, and saves it to a
 * given output path. It also has static helpers that choose an output file name and describe a
 * form's fields as HTML. The document and its AcroForm are loaded in the constructor and stay open
 * until save writes and closes them, so fills must happen before save. pdfFile places
 * request-named files in a queue directory and refuses paths that resolve outside it.
 */
package com.jaldelor.util;

import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.model.AppConfigRet;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDComboBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDVariableText;

public class PDFUtil2  {
	
	PDAcroForm acroForm;
    List<PDField> fields = new ArrayList<>();    
    PDDocument doc;
    String fileOutput;
    
	/**
	 * The constructor keeps acroForm null when the PDF has no form, and the fill and flatten
	 * methods use it without a check.
	 */
	public PDFUtil2(String fileInput, String fileOutput, AppConfigRet _appConfig) throws IOException
	{
		this.fileOutput = fileOutput;
        doc = PDDocument.load(new File(fileInput));
        PDDocumentCatalog docCatalog = doc.getDocumentCatalog();
        acroForm = docCatalog.getAcroForm();
	}



	
	public void flattenPDF()
	{
        try {
			acroForm.flatten();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Flatten first so the written file holds the flattened fields. Closing here ends the
	 * instance's use of the document.
	 */
	public void save(boolean doFlatten)
	{
		try {
			if(doFlatten)
			{
				flattenPDF();
			}
			doc.save(fileOutput);
			doc.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only type "t" sets a value. Other types are ignored, a missing field returns without error,
	 * and a null fieldType throws NullPointerException.
	 */
	public void fillField(String fieldName, String fieldValue, String fieldType) throws IOException
	{
		if(fieldType.equals("t")){
			PDField field = acroForm.getField(fieldName);
			if(field == null)
			{
				return;
			}
			
			field.getFieldType();
			field.setValue(fieldValue);
		}
		
	}


	/**
	 * Without a filename parameter the result is the input path with "-out" put before ".pdf", so
	 * "a.pdf" becomes "a-out.pdf". Otherwise ".html" is replaced by ".pdf" and request parameters
	 * are added to the name only. The queue parameter (default "FileQueue") selects the directory.
	 */
	public static String pdfFile(String inputPdf, HttpServletRequest request, ServletContext context) {
		String suffix = "-out";
		String outPdfDft = StringUtils.replace(inputPdf, ".pdf", suffix + ".pdf");
		String filename = Util.getRequestParam(request, "filename", null);
		if(filename == null){
			return outPdfDft;
		}
		filename = StringUtils.replace(filename,".html",".pdf");
		filename = Util.addRequestParametersToFilename(request, filename);
	    
		String queueName = Util.getRequestParam(request, "queue", "FileQueue");
		String path = CheckEmbedded.mrcJavaFolder + "job_streams";
		MessageUtil.getQueueFile(path);
		String queueDir = MessageUtil.getQueueFromFile(queueName, 0, context);
		
		String fullFile = queueDir + File.separator + filename;
		if (!isInsideDir(queueDir, fullFile)) {
			throw new IllegalArgumentException("Invalid file name: " + filename);
		}
		return fullFile;
	}

	/**
	 * Normalizing removes ".." segments before the prefix test. With base "/q", "../x.pdf" becomes
	 * "/x.pdf" and is rejected, and an empty name equals the base and is rejected too.
	 */
	private static boolean isInsideDir(String baseDir, String file) {
		Path base = Paths.get(baseDir).toAbsolutePath().normalize();
		Path target = Paths.get(file).toAbsolutePath().normalize();
		return target.startsWith(base) && !target.equals(base);
	}

	
	/**
	 * Returns an empty string when the PDF has no form. The finally block closes the document on
	 * that early return, on the normal return and when an exception is thrown.
	 */
	public static String pdfFields(String filein) throws IOException	{
		
		 PDDocument doc;
		 doc = PDDocument.load(new File(filein));
         try {
         PDDocumentCatalog docCatalog = doc.getDocumentCatalog();
         PDAcroForm acroForm = docCatalog.getAcroForm();
         if (acroForm == null) {
             return "";
         }

         List fields = acroForm.getFields();
         String result = "";
         for (Iterator iter = fields.iterator(); iter.hasNext();)
         {
             PDField field = (PDField) iter.next();
             String key = field.getPartialName();
             result += "<b>" + key + "</b>: &nbsp; ";
             // The order of the checks matters: PDComboBox must precede PDVariableText, which
             // PDFBox choice fields extend. A null lookup matches nothing and is reported as
             // Unknown type.
             if (acroForm.getField(key) instanceof PDCheckBox) {
            	 result += "Checkbox <br>";
             }
             else if (acroForm.getField(key) instanceof PDComboBox) {
            	 result += "Combobox <br>";
             }
             else if (acroForm.getField(key) instanceof PDPushButton) {
            	 result += "Pushbutton <br>";
             }
             else if (acroForm.getField(key) instanceof PDRadioButton) {
            	 result += "Radiobutton <br>";
             }
             else if (acroForm.getField(key) instanceof PDSignatureField) {
            	 result += "Signature <br>";
             }
             else if (acroForm.getField(key) instanceof PDVariableText) {
            	 result += "Text <br>";
             }
             else {
            	 result += "Unknown type <br>";
             }
             
         }
         
         return result;
         } finally {
             doc.close();
         }
    }
	


	
	public static void main(String[] args) {
	}

}
