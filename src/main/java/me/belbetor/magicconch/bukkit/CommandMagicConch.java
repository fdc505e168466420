/*
 * Answers a Bukkit command with a weighted random reply and shows it to the asker and to other
 * permitted players. The constructor copies the four weights, the four reply lists and the minimum
 * word count from Main.config once, so Main.config must be loaded first, and later config edits
 * are not seen by this instance. onCommand checks the permission and argument count, picks a
 * category by weight, then a reply within it, and sends a private and a public message.
 */
package me.belbetor.magicconch.bukkit;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandMagicConch implements CommandExecutor {
	
	/**
	 * These are relative weights, not percentages: only each one's share of the total matters, so
	 * 3/3/3/1 behaves like 30/30/30/10.
	 */
	private double posCh = 0;
	private double neuCh = 0;
	private double negCh = 0;
	private double cusCh = 0;
	int min_args = 0;
	
	private ArrayList<String> positives = new ArrayList<String>();
	private ArrayList<String> neutrals = new ArrayList<String>();
	private ArrayList<String> negatives = new ArrayList<String>();
	private ArrayList<String> customs = new ArrayList<String>();
	
	public CommandMagicConch() {
		posCh = Main.config.getDouble("positive-chance");
		neuCh = Main.config.getDouble("neutral-chance");
		negCh = Main.config.getDouble("negative-chance");
		cusCh = Main.config.getDouble("custom-chance");
		
		// With a zero total every roll would be 0 and always fall in the positive band, so
		// construction fails instead.
		if(posCh + negCh + neuCh + cusCh <= 0)
			throw new IllegalArgumentException("The chances cannot be lower or equal to zero! Setup your configuration properly!");
		
		positives.addAll(Main.config.getStringList("positives"));
		neutrals.addAll(Main.config.getStringList("neutrals"));
		negatives.addAll(Main.config.getStringList("negatives"));
		customs.addAll(Main.config.getStringList("customs"));
		
		min_args = Main.config.getInt("arguments-min");
	}
	
	private Random generator = new Random(System.nanoTime());
	
	@Override
	public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
		
		if(!commandSender.hasPermission("magicconch.consult")) {
			// Every & becomes §, then §§ is turned back into &, so writing && in the config gives
			// a literal &.
			commandSender.sendMessage(Main.config.getString("no-permission").replaceAll("&", "§").replaceAll("§§", "&"));
			return true;
		}
		
		if(args.length < min_args) {
			commandSender.sendMessage(Main.config.getString("invalid-arguments").replaceAll("&", "§").replaceAll("§§", "&"));
			return true;
		}
		
		// Scales a roll in [0,1) to [0,total); with 30/30/30/10, a roll of 0.45 gives 45, which is
		// above 30 and at most 60, so a neutral reply is chosen.
		double random = generator.nextDouble() * (posCh + neuCh + negCh + cusCh);
		
		// Kept as the reply when the chosen category's list is empty.
		String answer = "...";
		
		if(random <= posCh) {
			if(!positives.isEmpty()) {
				answer = positives.get(generator.nextInt(positives.size()));
			}
		} else if(random > posCh && random <= (neuCh + posCh)) {
			if(!neutrals.isEmpty()) {
				answer = neutrals.get(generator.nextInt(neutrals.size()));
			}
		} else if(random > (neuCh + posCh) && random <= (negCh + neuCh + posCh)) {
			if(!negatives.isEmpty()) {
				answer = negatives.get(generator.nextInt(negatives.size()));
			}
		} else if(random > (negCh + neuCh + posCh) && random <= (cusCh + negCh + neuCh + posCh)) {
			if(!customs.isEmpty()) {
				answer = customs.get(generator.nextInt(customs.size()));
			}
		}
		
		commandSender.sendMessage(Main.config.getString("answer").replaceAll("<answer>", answer).replaceAll("&", "§").replaceAll("§§", "&"));
		for(Player p : Bukkit.getOnlinePlayers()) {
			// The asker already got the private answer, so they are skipped here.
			if(p.equals(commandSender))
				continue;
			if(!p.hasPermission("magicconch.receivepublic"))
				continue;
			
			// the question is player input, so it is inserted last and literally
			p.sendMessage(Main.config
					.getString("public-message")
					.replaceAll("<player>", commandSender.getName())
					.replaceAll("<answer>", answer)
					.replaceAll("&", "§")
					.replaceAll("§§", "&")
					.replace("<question>", String.join(" ", args)));
		}
		
		// Returning true keeps Bukkit from printing the command's usage text, even for refused
		// requests.
		return true;
	}

}
