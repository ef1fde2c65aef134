/*
 * JMX bean that rereads statistics settings into the shared properties and switches collection on
 * or off. The reload prints its progress to standard output and returns a summary.
 */
package ru.fentetec.platform.sla.api.stat.jmx;

import ru.fentetec.platform.sla.api.stat.StatProperties;
import ru.fentetec.platform.sla.api.stat.StatPropertyReader;
import ru.fentetec.platform.sla.api.stat.StatisticsFactory;

public class StatisticsManagement implements StatisticsManagementMXBean {

	public StatisticsManagement() {
	}

	@Override
	public String reloadStatFile() {
		String res = "";
		StatProperties props = StatisticsFactory.getProperties();
		StatPropertyReader propsReader = StatisticsFactory.getPropReader();
		// Without a property reader nothing is reloaded and an empty string is returned.
		if (propsReader==null) return res;
		propsReader.readProperties(props);
		if (props.isEnabledStat()){
			String header = "Статистика включена со следующими параметрами:";
			String readerLine = "\treader: " + props.getStatReader();
			String writerLine = "\twriter: " + props.getStatWriter();
			System.out.println(header);
			System.out.println(readerLine);
			System.out.println(writerLine);
			// The result of the reader's read() decides the outcome. On failure only an error
			// message is returned; on success the load line is returned together with the reader
			// and writer lines.
			boolean loaded = props.getStatReader().read();
			res = "Файл конфигурации статистики " + (loaded?"":"не ") + "загружен.";
			System.out.println(res);
		if (!loaded){
			res = "Статистика выключена по причине ошибки чтения файла конфигурации!!!";
			System.out.println(res);
		}	
		else res = res +"\n"+header+"\n"+readerLine+"\n"+writerLine;
		}else{
			res = "Статистика не включена.";
		}
		return res;
	}
	
	@Override
	public void setEnabledStat(boolean enable) {
		StatisticsFactory.getProperties().setEnabledStat(enable);
	}
	@Override
	public boolean getEnabledStat(){
		return StatisticsFactory.getProperties().isEnabledStat();
	}	

}
